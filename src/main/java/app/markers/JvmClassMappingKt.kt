package app.markers

import kotlin.jvm.internal.ClassBasedDeclarationContainer

/** Returns the Java class corresponding to this KClass. */
fun <T : Any> kotlin.reflect.KClass<T>.getJavaClass(): Class<T> {
  // Assumes every KClass is a ClassBasedDeclarationContainer. Any other implementation throws
  // ClassCastException.
  @Suppress("UNCHECKED_CAST") return (this as ClassBasedDeclarationContainer).jClass as Class<T>
}

/** Returns the Java class corresponding to this KClass, using the wrapper class for primitive types. */
fun <T : Any> kotlin.reflect.KClass<T>.getJavaObjectType(): Class<T> {
  var c = (this as ClassBasedDeclarationContainer).jClass
  // Primitive classes map to their wrappers, e.g. int becomes java.lang.Integer. Non-primitive
  // classes are returned unchanged.
  if (c.isPrimitive) c = when (c.name) {
    "byte" -> Byte::class.javaObjectType
    "short" -> Short::class.javaObjectType
    "int" -> Int::class.javaObjectType
    "long" -> Long::class.javaObjectType
    "char" -> Char::class.javaObjectType
    "float" -> Float::class.javaObjectType
    "double" -> Double::class.javaObjectType
    "boolean" -> Boolean::class.javaObjectType
    "void" -> Void::class.java
    else -> null
  } ?: c
  @Suppress("UNCHECKED_CAST") return c as Class<T>
}
