/*
 * Finds, at runtime, the Class behind a generic type argument, taken either from the generic
 * superclass or from an implemented interface of an object's class. It also turns JSON arrays into
 * typed lists. Both lookups pass the Type they find to resolveClass. That method unwraps nested
 * parameterized types, reusing the same index at each level, and throws IllegalArgumentException
 * for type variables, wildcards and other forms. parseList stands apart and converts a JSON array
 * element by element with Gson.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 反射工具类, 用于解析泛型的实际类型参数
 */
public class GenericTypes {

    /**
     * 获取父类泛型对象类型, 父类必须为[ParameterizedType], 否则抛出异常
     */
    public static Class<?> getSuperTypeArgument(Object o, int idx) {
        // Needs a class that directly extends a parameterized type: class Foo extends Base<User>
        // with idx 0 gives User.class, while a plain Base<User> instance has superclass Object and
        // throws.
        Type superclass = o.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            String type = superclass == null ? "null" : superclass.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <" + superclass + "> is of type " + type);
        }
        Type tt = ((ParameterizedType) superclass).getActualTypeArguments()[idx];
        return resolveClass(tt, idx);
    }

    /**
     * 获取接口泛型对象类型
     */
    public static Class<?> getInterfaceTypeArgument(Object o, int idx) {
        // idx picks the interface from the declared list and, if that interface is generic, also
        // the argument inside it; class Foo implements Api<User> with idx 0 gives User.class, and
        // a non-generic interface comes back as its own class.
        Type superclass = o.getClass().getGenericInterfaces()[idx];
        return resolveClass(superclass, idx);
    }


    /**
     * 判断是否为泛型, 若为简单类型[Class] 直接返回;
     * 若为[ParameterizedType], 获取第idx个类型参数继续解析; 若为其他类型, 抛出异常
     */
    public static Class<?> resolveClass(Type superclass, int idx) {
        if (superclass instanceof Class) {
            return (Class<?>) superclass;
        }
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // The same idx is applied again at each nesting level, so Base<Map<String, User>> with
            // idx 0 resolves Map<String, User> and then returns String.class; an idx past the
            // argument count throws ArrayIndexOutOfBoundsException.
            Type tt = parameterized.getActualTypeArguments()[idx];
            return resolveClass(tt, idx);
        }

        String type = superclass == null ? "null" : superclass.getClass().getName();
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <" + superclass + "> is of type " + type);
    }



    //------------------------------------其他常用泛型处理方法----------------------------------------------

    /**
     * list自定义映射的实体类
     */
    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, count = array.length(); i < count; i++) {
                // Every element must be a JSON object; any other element throws JSONException.
                JSONObject object = array.getJSONObject(i);
                mList.add(new Gson().fromJson(object.toString(), cls));
            }
        } catch (JSONException e) {
            // Only JSONException is caught, and the returned list then holds the elements
            // converted before the failure; Gson errors propagate.
            e.printStackTrace();
        }
        return mList;
    }

}
