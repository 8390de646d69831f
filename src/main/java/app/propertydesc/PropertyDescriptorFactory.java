/*
 * Declares a member descriptor able to create a copy of itself with a new containing declaration,
 * type parameters, owner and configuration.
 */
package app.propertydesc;

import core.Configuration;
import descriptors.MemberDescriptor;
import types.TypeReference;

import java.util.List;

public interface PropertyDescriptorFactory extends MemberDescriptor {
    PropertyDescriptorFactory createCopy(TypeReference containingDeclaration, List typeParameters, TypeReference newOwner, Configuration rootConfiguration);
}
