/* Stand-in for Oracle's ADF/MDS API: a part of a metadata object. */
package oracle.mds.mopart;

public interface MOPart
{
    enum MOPartType
    {
        CUSTOMIZATION_LAYER
    }

    MOPartType getPartType();
}
