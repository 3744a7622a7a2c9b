/*
 * Counts the values a Compose preview parameter provider yields by walking its Kotlin sequence;
 * countParameters returns the same count through countValues.
 */
package app.preview;

import androidx.compose.ui.tooling.preview.PreviewParameterProvider;

import kotlin.sequences.SequencesKt;

/**
 * 统计 {@link PreviewParameterProvider} 提供的参数值数量。
 */
public abstract class PreviewCounts {

    public static int countValues(PreviewParameterProvider provider) {
        return SequencesKt.count(provider.getValues());
    }

    public static int countParameters(PreviewParameterProvider provider) {
        return countValues(provider);
    }
}
