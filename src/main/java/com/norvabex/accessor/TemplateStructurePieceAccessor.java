/*
 * Lets callers read a template structure piece's template name through this interface.
 */
package com.norvabex.accessor;

public interface TemplateStructurePieceAccessor {
    String norvabex$getTemplateName();
}
