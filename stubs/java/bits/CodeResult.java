/*
 * Stand-in: the class adapter/CodeEncoder (an emptied zxing-like copy) extends; the zxing type
 * it stands for can't be told, and the copy uses no member of it.
 */
package bits;

public class CodeResult {
}
