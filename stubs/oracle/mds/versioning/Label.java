/* Stand-in for Oracle's ADF/MDS API: a label, a named snapshot of mainline with a description. */
package oracle.mds.versioning;

import java.util.Map;

public class Label
{
    public Label(String name, String description, Map<String, Map<String, String>> documents)
    {
        mName = name;
        mDescription = description;
        mDocuments = documents;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Gets the snapshot: each document's name to the content of its customization layers.
     */
    public Map<String, Map<String, String>> getDocuments()
    {
        return mDocuments;
    }

    private final String mName;
    private final String mDescription;
    private final Map<String, Map<String, String>> mDocuments;
}
