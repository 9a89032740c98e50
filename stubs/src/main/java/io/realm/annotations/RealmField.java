// Stand-in for Realm's io.realm.annotations.RealmField: the column name of a model field, the name
// queries use, where it differs from the field's own name.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
	String value() default "";

	String name() default "";
}
