/*
 * Marker interface that adds no members to IContentElement.
 */
package com.brilalio.mycompany.model;

import com.brilalio.content.IContentElement;

public interface ICompanyElement extends IContentElement {
}
