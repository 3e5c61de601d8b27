/*
 * Looks up public methods by name and argument types through reflection, and calls static ones.
 * invokeStatic builds the argument types from its arguments and asks findMethod for a match.
 * findMethod first tries an exact getMethod match, then the best assignable public method. It
 * caches either outcome under a key built from the class, the name and the parameter types. When
 * the chosen method is declared in a non-public class, findInterfaceMethod and
 * findPublicSuperMethod substitute the same signature from a public interface or from the nearest
 * public superclass.
 */
package cn.jiguang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class MethodUtils
{
  /**
   * Shared across threads; every read and write synchronizes on the map.
   */
  private static Map<String, Method> methodCache = new HashMap();
  private static final String[] STRINGS = { decode(""), decode("") };

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 109;
        break;
      case 1:
        key = 72;
        break;
      case 2:
        key = 65;
        break;
      case 3:
        key = 80;
        break;
      default:
        key = 90;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  /**
   * Invokes with a null receiver, so the method found must be static; for an instance method,
   * Method.invoke throws NullPointerException.
   */
  public static Object invokeStatic(Class clazz, String name, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Object[] arguments = ClassUtils.nullToEmpty(args);
    Class[] argumentTypes = ClassUtils.nullToEmptyClasses(ClassUtils.toClasses(arguments));
    arguments = ClassUtils.nullToEmpty(arguments);
    Method method;
    // findMethod returns null when no candidate survives the fallback search.
    if ((method = findMethod(clazz, name, argumentTypes)) == null) {
      throw new NoSuchMethodException(STRINGS[1] + name + STRINGS[0] + clazz.getName());
    }
    return method.invoke(null, arguments);
  }

  // Looks the method up on the nearest public superclass
  private static Method findPublicSuperMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
    Method method = null;
    // Starts above the given class and stops at the first public superclass, whether or not that
    // class has the method, so deeper public ancestors are never tried.
    clazz = clazz.getSuperclass();
    while (clazz != null) {
      if (!Modifier.isPublic(clazz.getModifiers())) {
        clazz = clazz.getSuperclass();
      } else {
        try {
          method = clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException notFound) {
        }
        break;
      }
    }
    return method;
  }

  // Searches the public interfaces of the class and its superclasses, recursing into super-interfaces
  private static Method findInterfaceMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
    while (clazz != null) {
      Class[] interfaces = clazz.getInterfaces();
      for (int i = 0; i < interfaces.length; i++) {
        if (Modifier.isPublic(interfaces[i].getModifiers())) {
          try {
            return interfaces[i].getDeclaredMethod(name, parameterTypes);
          } catch (NoSuchMethodException notDeclared) {
            Method method;
            // Recurses into the interface's own super-interfaces before moving to the next
            // interface, so the first match in depth-first order wins; non-public interfaces are
            // skipped along with everything they extend.
            if ((method = findInterfaceMethod(interfaces[i], name, parameterTypes)) != null) {
              return method;
            }
          }
        }
      }
      clazz = clazz.getSuperclass();
    }
    return null;
  }

  private static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append(clazz.toString()).append("").append(name);
    // Zero-argument lookups are keyed with Void's class name in place of parameter types.
    if ((parameterTypes == null) || (parameterTypes.length <= 0)) {
      keyBuilder.append(Void.class.toString());
    }
    else {
      for (Class type : parameterTypes) {
        keyBuilder.append(type.toString()).append("");
      }
    }
    String cacheKey = keyBuilder.toString();
    Method method;
    synchronized (methodCache) {
      method = methodCache.get(cacheKey);
    }
    // A cache hit is made accessible again, because every caller shares the same Method object.
    if (method != null) {
      if (!method.isAccessible())
        method.setAccessible(true);
    }
    else {
      try {
        // getMethod finds only public methods, inherited ones included, whose parameter types
        // equal the given ones exactly.
        method = clazz.getMethod(name, parameterTypes);
        AccessHelper.ensureAccessible(method);
        synchronized (methodCache) {
          methodCache.put(cacheKey, method);
        }
        return method;
      }
      catch (NoSuchMethodException notExact) {
        // no exact match: pick the best assignable public method, preferring the closest parameter types
        method = null;
        for (Method candidate : clazz.getMethods())
          if ((candidate.getName().equals(name)) && (AccessHelper.isAssignable(parameterTypes, candidate.getParameterTypes(), true)))
          {
            Method accessibleMethod = candidate;
            // Candidates that AccessHelper.isAccessible rejects are dropped before ranking.
            if (!AccessHelper.isAccessible(accessibleMethod)) {
              accessibleMethod = null;
            }
            else {
              Class declaringClass = accessibleMethod.getDeclaringClass();
              // A method in a non-public class is replaced by the same signature from a public
              // interface, then from a public superclass; if neither has it, the candidate is
              // discarded.
              if (!Modifier.isPublic(declaringClass.getModifiers())) {
                String methodName = accessibleMethod.getName();
                Class[] methodParameterTypes = accessibleMethod.getParameterTypes();
                accessibleMethod = findInterfaceMethod(declaringClass, methodName, methodParameterTypes);
                if (accessibleMethod == null)
                  accessibleMethod = findPublicSuperMethod(declaringClass, methodName, methodParameterTypes);
              }
            }
            // A candidate replaces the current best only when compareParameterTypes returns a
            // negative value, so on a tie the candidate seen first in getMethods order stays.
            if ((accessibleMethod != null) && ((method == null) || (AccessHelper.compareParameterTypes(accessibleMethod.getParameterTypes(), method.getParameterTypes(), parameterTypes) < 0)))
            {
              method = accessibleMethod;
            }
          }
        if (method != null) {
          AccessHelper.ensureAccessible(method);
        }
        // Null is cached too, but it reads back the same as a missing key, so a failed lookup
        // searches again next time.
        synchronized (methodCache) {
          methodCache.put(cacheKey, method);
        }
        return method;
      }
    }
    return method;
  }
}
