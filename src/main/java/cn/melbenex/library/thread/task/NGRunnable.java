/*
 * Base class for runnables that carry a name, a thread-type tag and a priority, and that order by
 * priority value. The name can be given directly, read from a method annotation on a class, or
 * left empty. Constructors that take no priority use NORMAL. PrioritizedRunnable negates this
 * ordering so that TaskScheduler's queue takes higher priorities first.
 */
package cn.melbenex.library.thread.task;

import java.lang.reflect.Method;

public abstract class NGRunnable implements Comparable, Runnable {

    private String name = "";
    private NGRunnableEnum threadType = NGRunnableEnum.OTHER;
    private NGRunnablePriority priority = NGRunnablePriority.NORMAL;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when compared with anything that is not an NGRunnable.
        return comparePriority((NGRunnable) o);
    }

    public NGRunnable(NGRunnableEnum threadType, NGRunnablePriority priority) {
        this.threadType = threadType;
        this.priority = priority;
    }

    public NGRunnable(Class<?> annotatedClass, NGRunnableEnum threadType, NGRunnablePriority priority) {
        this.name = findAnnotatedMethodName(annotatedClass);
        this.threadType = threadType;
        this.priority = priority;
    }

    public NGRunnable(String name, NGRunnableEnum threadType, NGRunnablePriority priority) {
        this.name = name;
        this.threadType = threadType;
        this.priority = priority;
    }

    public NGRunnable(NGRunnableEnum threadType) {
        this(threadType, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(Class<?> annotatedClass, NGRunnableEnum threadType) {
        this(annotatedClass, threadType, NGRunnablePriority.NORMAL);
    }

    public NGRunnable(String name, NGRunnableEnum threadType) {
        this(name, threadType, NGRunnablePriority.NORMAL);
    }

    /**
     * Returns the method value of the first annotated method found, or an empty string if there is
     * none. getDeclaredMethods returns methods in no particular order, so with several annotated
     * methods the one chosen is not fixed.
     */
    private String findAnnotatedMethodName(Class<?> annotatedClass) {
        Method methods[] = annotatedClass.getDeclaredMethods();
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(NGRunnableAnnotation.class)) {
                    NGRunnableAnnotation annotation = method.getAnnotation(NGRunnableAnnotation.class);
                    return annotation.method();
                }
            }
        }
        return "";
    }

    public String getName() {
        return name;
    }

    public String getThreadTypeName() {
        return NGRunnableEnum.toDisplayName(threadType);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int comparePriority(NGRunnable t) {
        // Positive when this task ranks higher: HIGHER (3) against LOWER (1) gives 2. A null
        // argument counts as lower and gives 1.
        return t == null ? 1 : (this.priority.getValue() - t.priority.getValue());
    }

    public String getPriorityName() {
        return NGRunnablePriority.toDisplayName(priority);
    }
}
