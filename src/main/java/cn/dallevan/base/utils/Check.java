package cn.dallevan.base.utils;

public class Check {
    /**
     * Will only assert when checks are enabled.
     *
     * @param condition if this is false and checks are enabled, an
     *        {@link AssertionError} will be thrown.
     */
    public static void d(boolean condition) {
        d(condition, "");
    }

    /**
     * Will only assert when checks are enabled.
     *
     * @param condition if this is false and checks are enabled, an
     *        {@link AssertionError} will be thrown.
     * @param message Includes information about what has happened.
     */
    public static void d(boolean condition, String message) 
    {
        // While sEnable keeps its initial false, the d overloads return without throwing.
        if (!condition && sEnable) 
        {
            throw new AssertionError(message);
        }
    }
    
    public static void debugCheck(boolean condition) {
        d(condition);
    }

    public static void debugCheck(boolean condition, String message) {
        d(condition, message);
    }

    public static void debugRethrow(Exception e) {
        d(e);
    }

    public static void d(boolean condition, Object obj) 
    {
        if (!condition && sEnable) 
        {
            // obj.toString() runs only on failure, so obj must be non-null only in that case.
            throw new AssertionError(obj.toString());
        }
    }

    public static void d(String message, Throwable e) 
    {
        if(sEnable)
        {
            throw new RuntimeException(message, getRootCause(e));
        }
    }

    public static void d(Throwable e) 
    {
        if(sEnable)
        {
            throw new RuntimeException(getRootCause(e));
        }
    }

    /**
     * This method will throw an {@link AssertionError} if the condition is
     * false, whether checks are enabled or not.
     *
     * @param condition if this is false we will unconditionally throw and
     *        {@link AssertionError}
     */
    public static void r(boolean condition) 
    {
        r(condition, "");
    }

    /**
     * This method will throw an {@link AssertionError} if the condition is
     * false, whether checks are enabled or not.
     *
     * @param condition if this is false we will unconditionally throw and
     *        {@link AssertionError}
     * @param message Includes information about what has happened.
     */
    public static void r(boolean condition, String message) 
    {
        // Unlike d, this throws regardless of sEnable.
        if (!condition) 
        {
            throw new AssertionError(message);
        }
    }
    
    public static void r(boolean condition, Object obj) 
    {
        if (!condition) 
        {
            throw new AssertionError(obj.toString());
        }
    }

    /**
     * Throws a {@link RuntimeException} that wraps the root cause of the given
     * {@link Throwable}, whether checks are enabled or not.
     *
     * @param e The exception to wrap.
     */
    public static void r(Throwable e) 
    {
        // Always throws, whether checks are enabled or not.
        throw new RuntimeException(getRootCause(e));
    }

    /**
     * Walks to the deepest cause, e.g. A caused by B caused by C yields C. The self-reference test
     * stops a throwable that names itself as its cause.
     */
    private static Throwable getRootCause(Throwable e) 
    {
        while (e.getCause() != null && e != e.getCause()) 
        {
            e = e.getCause();
        }
        return e;
    }
    
    private static boolean sEnable = false;
}
