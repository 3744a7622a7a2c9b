/*
 * Final subclass of CodeResult that adds no fields or methods of its own.
 */
package adapter;

import bits.CodeResult;

public final class CodeEncoder extends CodeResult {
}
