/*
 * arrayOfNulls builds an array of reference's element type, and b rejects a toIndex beyond size.
 */
package u3

internal inline fun <T> arrayOfNulls(reference: Array<T>, size: Int): Array<T> =
    java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>

@PublishedApi
internal inline fun b(toIndex: Int, size: Int) {
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}
