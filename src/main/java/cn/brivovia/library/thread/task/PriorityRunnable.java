/*
 * A Runnable base that carries a name, a category and a priority for scheduling and reporting. The
 * name comes from a string, from the NGRunnableAnnotation on a method declared by a given class,
 * or from setName. The category and priority labels feed slow-run reports, and comparePriority
 * orders instances by priority value.
 */
package cn.brivovia.library.thread.task;

import java.lang.reflect.Method;

public abstract class PriorityRunnable implements Comparable, Runnable {

    /**
     * Stays empty unless a String name or a class with an annotated method is given, or setName
     * is called.
     */
    private String name = "";
    private NGRunnableEnum category = NGRunnableEnum.OTHER;
    private NGRunnablePriority priority = NGRunnablePriority.NORMAL;

    /**
     * Any argument that is not a PriorityRunnable throws ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return comparePriority((PriorityRunnable)obj);
    }

    public PriorityRunnable(NGRunnableEnum category, NGRunnablePriority priority) {
        this.category = category;
        this.priority = priority;
    }

    /**
     * The name is the annotation's method value from the class's annotated method, or empty when
     * no method is annotated.
     */
    public PriorityRunnable(Class<?> clazz, NGRunnableEnum category, NGRunnablePriority priority) {
        name = findAnnotationMethodName(clazz);
        this.category = category;
        this.priority = priority;
    }

    public PriorityRunnable(String name, NGRunnableEnum category, NGRunnablePriority priority) {
        this.name = name;
        this.category = category;
        this.priority = priority;
    }

    public PriorityRunnable(NGRunnableEnum category) {
        this(category, NGRunnablePriority.NORMAL);
    }

    public PriorityRunnable(Class<?> clazz, NGRunnableEnum category) {
        this(clazz, category, NGRunnablePriority.NORMAL);
    }

    public PriorityRunnable(String name, NGRunnableEnum category) {
        this(name, category, NGRunnablePriority.NORMAL);
    }

    /**
     * Only methods declared by clazz itself are searched. getDeclaredMethods returns them in no
     * fixed order, so when several methods are annotated, which one supplies the name is not
     * fixed.
     */
    private String findAnnotationMethodName(Class<?> clazz) {
        String methodName = "";
        Method[] methods = clazz.getDeclaredMethods();
        if (null != methods) {
            for (int i = 0 ; i < methods.length ; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(NGRunnableAnnotation.class)) {
                    NGRunnableAnnotation annotation = method.getAnnotation(NGRunnableAnnotation.class);
                    methodName = annotation.method();
                    break;
                }
            }
        }
        return methodName;
    }

    public String getName() {
        return name;
    }

    public String getCategoryLabel() {
        return NGRunnableEnum.toLabel(category);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null counts as lower. Otherwise the result is the difference of values: HIGHER against LOWER
     * gives 3 - 1 = 2, so the higher priority compares greater.
     */
    public int comparePriority(PriorityRunnable obj) {
        if (null == obj) {
            return 1;
        }

        return priority.getValue() - obj.priority.getValue();
    }

    public String getPriorityLabel() {
        return NGRunnablePriority.toLabel(priority);
    }
}
