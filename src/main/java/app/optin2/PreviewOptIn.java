package app.optin2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;
import kotlin.e0_2;
import kotlin.x0_2;

/**
 * 需要显式 opt-in 的标记注解。
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.ANNOTATION_TYPE)
@e0_2
@y1.a_2
@y1.c_2
@y1.d_2
@RequiresOptIn
@x0_2
public @interface PreviewOptIn {
}
