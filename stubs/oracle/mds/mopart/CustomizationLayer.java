/* Stand-in for Oracle's ADF/MDS API: the customization layer part of a document, by layer name and value. */
package oracle.mds.mopart;

public class CustomizationLayer implements MOPart
{
    public CustomizationLayer(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    public MOPartType getPartType()
    {
        return MOPartType.CUSTOMIZATION_LAYER;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    private final String mName;
    private final String mValue;
}
