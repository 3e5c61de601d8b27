/*
 * Finds fields by name through reflection, then reads or writes them after making them accessible.
 * findField searches the class and its superclasses for a declared field. If none declares it,
 * findField falls back to public fields of the classes returned by ClassUtils.getAllInterfaces. It
 * caches the outcome in a map that all threads share under one lock. getField is the lookup entry
 * point, and getFieldValue and setFieldValue then act on a Field such as one it returned.
 */
package cn.jiguang.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class FieldUtils
{
  /**
   * Keyed by the class description joined with the field name; every access synchronizes on the
   * map itself.
   */
  private static Map<String, Field> fieldCache = new HashMap();

  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

  // XOR-decodes an obfuscated string constant with a repeating five-value key
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 100;
        break;
      case 1:
        key = 96;
        break;
      case 2:
        key = 39;
        break;
      case 3:
        key = 97;
        break;
      default:
        key = 11;
      }
      chars[i] = (char)(key ^ chars[i]);
    }
    return new String(chars).intern();
  }

  /**
   * A null field fails the precondition check; for static fields Field.get ignores the target.
   */
  public static Object getFieldValue(Field field, Object target)
    throws IllegalAccessException
  {
    Preconditions.checkArgument(field != null, STRINGS[0]);
    if (!field.isAccessible())
      field.setAccessible(true);
    else
      AccessHelper.ensureAccessible(field);
    return field.get(target);
  }

  public static Field getField(Class<?> clazz, String name)
  {
    return findField(clazz, name, true);
  }

  /**
   * Returns null when neither the declared-field search nor the public-field fallback finds the
   * name.
   */
  private static Field findField(Class<?> clazz, String name, boolean forceAccess)
  {
    Preconditions.checkArgument(clazz != null, STRINGS[1]);
    Preconditions.checkArgument(!TextUtils.isEmpty(name), STRINGS[2]);
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append(clazz.toString()).append("").append(name);
    String cacheKey = keyBuilder.toString();
    Field field;
    synchronized (fieldCache) {
      field = fieldCache.get(cacheKey);
    }
    if (field == null) {
      Class current = clazz;
      // Declared fields shadow inherited ones, so the first class up the chain that declares the
      // name wins.
      while (current != null)
        try {
          Field declaredField = current.getDeclaredField(name);
          if (!Modifier.isPublic(declaredField.getModifiers())) {
            declaredField.setAccessible(true);
          }
          synchronized (fieldCache) {
            fieldCache.put(cacheKey, declaredField);
            return declaredField;
          }
        }
        catch (NoSuchFieldException notDeclared) {
          current = current.getSuperclass();
        }
      field = null;
      // fall back to public fields of the related classes; a second match fails the check
      for (Class related : ClassUtils.getAllInterfaces(clazz))
        try {
          Field publicField = related.getField(name);
          Preconditions.checkArgument(field == null, STRINGS[3], new Object[] { name, clazz });
          field = publicField;
        }
        catch (NoSuchFieldException notFound)
        {
        }
      // A null result is stored too, but get returns null for it just as for a missing key, so the
      // next lookup searches again.
      synchronized (fieldCache) {
        fieldCache.put(cacheKey, field);
        return field;
      }
    }
    // Cached fields are made accessible again before returning, because every caller shares the
    // same cached Field object.
    if (!field.isAccessible()) {
      field.setAccessible(true);
    }
    return field;
  }

  /**
   * Uses the same access steps as getFieldValue; type conversion and errors follow Field.set.
   */
  public static void setFieldValue(Field field, Object target, Object value)
    throws IllegalAccessException
  {
    Preconditions.checkArgument(field != null, STRINGS[0]);
    if (!field.isAccessible())
      field.setAccessible(true);
    else
      AccessHelper.ensureAccessible(field);
    field.set(target, value);
  }
}
