/*
 * Builds a property member descriptor from a getter method, an optional setter and an overridden
 * property, passing their attributes to the superclass and keeping all three in fields.
 */
package app.propertydesc;

import annotations.AnnotationSet;
import descriptors.DeclarationOwner;
import descriptors.MemberDescriptor;
import descriptors.MethodMember;
import descriptors.PropertyMember;

public final class PropertyGetterDescriptor extends FragmentCorrelationBinding {
    private final MethodMember getterMethod;
    private final MethodMember setterMethod;
    private final PropertyMember overriddenProperty;

    public PropertyGetterDescriptor(DeclarationOwner ownerDescriptor, MethodMember getterMethod, MethodMember setterMethod, PropertyMember overriddenProperty) {
        // Modality, visibility and source come from the getter and the name from
        // overriddenProperty, and the boolean is true only when a setter is given; getterMethod
        // and overriddenProperty must be non-null or these calls throw NullPointerException.
        super(ownerDescriptor, AnnotationSet.Companion.getEmpty(), getterMethod.getModality(), getterMethod.getVisibility(), setterMethod != null, overriddenProperty.getName(), getterMethod.getSource(), null, MemberDescriptor.Kind.DECLARATION, false, null);
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
        this.overriddenProperty = overriddenProperty;
    }
}
