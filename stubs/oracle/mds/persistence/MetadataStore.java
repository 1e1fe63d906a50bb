/*
 * Stand-in for Oracle's ADF/MDS API: one in-memory metadata store. It holds mainline, the labels
 * taken of it and the sandboxes.
 */
package oracle.mds.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import oracle.mds.sandbox.Sandbox;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.LabelExistsException;

public class MetadataStore
{
    /**
     * Gets mainline: each document's name to the content of its customization layers,
     * by "layerName/layerValue".
     */
    public Map<String, Map<String, String>> getMainline()
    {
        return mMainline;
    }

    public Map<String, Label> getLabels()
    {
        return mLabels;
    }

    public Map<String, Sandbox> getSandboxes()
    {
        return mSandboxes;
    }

    /**
     * Takes a label: a named snapshot of mainline as it is now.
     */
    public Label createLabel(String name, String description) throws LabelExistsException
    {
        if (mLabels.containsKey(name))
        {
            throw new LabelExistsException("Label exists: " + name);
        }
        Label label = new Label(name, description, copy(mMainline));
        mLabels.put(name, label);
        return label;
    }

    /**
     * Sets mainline back to the snapshot of a label.
     */
    public void restore(Label label)
    {
        mMainline.clear();
        mMainline.putAll(copy(label.getDocuments()));
    }

    private static Map<String, Map<String, String>> copy(Map<String, Map<String, String>> documents)
    {
        Map<String, Map<String, String>> copy = new TreeMap<String, Map<String, String>>();
        documents.forEach((name, layers) -> copy.put(name, new TreeMap<String, String>(layers)));
        return copy;
    }

    private final Map<String, Map<String, String>> mMainline = new TreeMap<String, Map<String, String>>();
    private final Map<String, Label> mLabels = new HashMap<String, Label>();
    private final Map<String, Sandbox> mSandboxes = new TreeMap<String, Sandbox>();
}
