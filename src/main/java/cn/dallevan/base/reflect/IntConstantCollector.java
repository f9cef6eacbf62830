/*
 * Looks up a class by name and reflects over its declared fields, either to gather their Integer
 * values or to find two fields that hold the same Integer. Both methods look the class up again on
 * every call and share no other state. A missing class is printed and treated as having no
 * constants.
 */
package cn.dallevan.base.reflect;

import cn.dallevan.base.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 常量检测器
 */
public class IntConstantCollector {
    protected String className;

    public IntConstantCollector(String className) {
        this.className = className;
    }

    /**
     * Reads every declared field statically and keeps only Integer values, so equal values
     * collapse. A missing class yields an empty, immutable set.
     */
    public Set<Integer> getIntConstants(){
        Set<Integer> values;
        try {
            Class<?> clazz = Class.forName(className);
            Field[] fields = clazz.getDeclaredFields();
            if(fields == null || fields.length == 0){
                values = Collections.emptySet();
            }else{
                // Only this branch gives a mutable set. A class with no declared fields gets the
                // same immutable empty set as a missing class, so callers must not add to the
                // result.
                values = new HashSet<>();
                for(Field field : fields){
                    Object value = ReflectionUtils.getFieldValue(null,field);
                    if(value != null && value instanceof Integer){
                        values.add((Integer)value);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            values = Collections.emptySet();
        }
        return values;
    }

    /**
     * Throws for the first pair of Integer fields sharing a value, naming the earlier field first;
     * a missing class throws nothing. Which pair is reported depends on getDeclaredFields order,
     * which Java does not fix.
     */
    public void checkDuplicates() throws DuplicateKeyException {
        boolean valid = true;
        String fieldA = null,fieldB = null;
        try {
            Class<?> clazz = Class.forName(className);
            Field[] fields = clazz.getDeclaredFields();
            if(fields == null || fields.length == 0){
                return;
            }
            // Maps each Integer value to the first field seen with it. For fields A = 1, B = 2, C
            // = 1 in that order, C finds "A" under 1 and the loop stops, reporting A and C.
            Map<Object,String> values = new HashMap<>();
            for(Field field : fields){
                field.setAccessible(true);
                Object value = null;
                // Instance fields throw on a null receiver; their value stays null and they are
                // skipped.
                try{ value = field.get(null);}catch(Throwable e){}
                String currentField = field.getName();
                if(value instanceof Integer){
                    String previousField = values.get(value);
                    if(previousField != null){
                        valid = false;
                        fieldA = previousField;
                        fieldB = currentField;
                        break;
                    }else{
                        values.put(value,currentField);
                    }
                }

            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // valid turns false only in the same step that sets both names, so this throws exactly
        // when a duplicate was found. The class-not-found path leaves valid true and throws
        // nothing.
        if(!valid && fieldA != null && fieldB != null){
            throw new DuplicateKeyException(className + ".Key出现重复, " + fieldA + " = " + fieldB);
        }
    }
}
