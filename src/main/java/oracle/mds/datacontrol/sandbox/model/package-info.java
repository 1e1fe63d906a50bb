/**
 * Applies the Exported annotation to the whole sandbox model package.
 */
@Exported
package oracle.mds.datacontrol.sandbox.model;

import oracle.javatools.annotations.Exported;
