package oracle.mds.datacontrol.sandbox.model;

/**
 * Represents a detailed change, which is the part of an MO that was changed.
 * A detailed change will look similar to the following:
 * "page#weblogic.skin.myskin", "A", "customizationclass/org.cust.Employees"
 * 
 */
public class SandboxDetailedChange
{
    
    /**
     * Creates a new detailed change object.
     * Does currently not validate the input parameters.
     * 
     * @param layerName The name of the layer where this change occured. Must not be null.
     * @param layerValue The layer value. Must not be null.
     * @param operation The type of the operation. Examples: "A" (add), "U" (update), "D" (delete)
     * @param moPartType The type of the part within the MO that was changed. 
     */
    public SandboxDetailedChange(String layerName,
                                 String layerValue,
                                 String operation,
                                 String moPartType)
    {
        mLayerName = layerName;
        this.mLayerValue = layerValue;
        this.mOperation = operation;
        this.mMOPartType = moPartType;
    }
    
    /**
     * Returns the name of the layer, where this change occured.
     * 
     * @return layer name.
     */
    public String getLayerName()
    {
        return mLayerName;
    }

    /**
     * Gets the layer value.
     * 
     * @return layer value
     */
    public String getLayerValue()
    {
        return mLayerValue;
    }

    /**
     * Returns a string describing the type of the operation.
     * Examples: 
     * "A" (add) e.g. an adaptation was added.
     * "U" (update) e.g. an adaptation was ouverwritten.
     * "D" (delete) e.g. an adaptation was deleted.
     * @return The type of the operation.
     */
    public String getOperation()
    {
        return mOperation;
    }

    /**
     * Gets the type of MO part type.
     * 
     * @return The type of the part of the MO that was changed.
     * Example: "customizationclass/org.cust.Employees".
     */
    public String getMOPartType()
    {
        return mMOPartType;
    }

    private String mLayerValue;
    private String mOperation;
    private String mLayerName;
    private String mMOPartType;
    
}
