/*
 * Stand-in for Oracle's ADF/MDS API: a sandbox of an in-memory store. It is based on a label of
 * mainline and holds the customizations written in it; its changes to apply are what differs from
 * that label. Applying writes them into mainline; an apply with undo support can be undone until
 * it is finalized.
 */
package oracle.mds.sandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import oracle.mds.change.ChangeType;
import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOReference;
import oracle.mds.mopart.CustomizationLayer;
import oracle.mds.naming.Namespace;
import oracle.mds.persistence.ConcurrentDocChangeException;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.versioning.Label;
import oracle.mds.versioning.LabelExistsException;
import oracle.mds.versioning.LabelNotFoundException;

public class Sandbox implements SandboxInfo
{
    public static Sandbox createSandboxWithMetadata(MDSInstance mdsInstance, Namespace ns, String sandboxName,
                                                    String mainlineLabel, String createdBy,
                                                    String creationComment,
                                                    String sandboxDescription) throws SandboxExistsException,
                                                                                      LabelNotFoundException
    {
        MetadataStore store = mdsInstance.getStore(ns);
        if (store.getSandboxes().containsKey(sandboxName))
        {
            throw new SandboxExistsException("Sandbox exists: " + sandboxName);
        }
        Label label = store.getLabels().get(mainlineLabel);
        if (label == null)
        {
            throw new LabelNotFoundException("Label not found: " + mainlineLabel);
        }
        Sandbox sandbox = new Sandbox(store, sandboxName, label);
        sandbox.mMetadata.mDescription = sandboxDescription;
        sandbox.mMetadata.mCreationComment = creationComment;
        sandbox.mMetadata.mCreatedBy = createdBy;
        sandbox.mMetadata.mCreatedOn = System.currentTimeMillis();
        sandbox.modifiedBy(createdBy);
        store.getSandboxes().put(sandboxName, sandbox);
        return sandbox;
    }

    /**
     * Gets a sandbox by its name, applied or not.
     */
    public static Sandbox getSandbox(MDSInstance mdsInstance, String sandboxName,
                                     Namespace ns) throws SandboxNotFoundException
    {
        Sandbox sandbox = mdsInstance.getStore(ns).getSandboxes().get(sandboxName);
        if (sandbox == null)
        {
            throw new SandboxNotFoundException("Sandbox not found: " + sandboxName);
        }
        return sandbox;
    }

    public static void destroySandbox(MDSInstance mdsInstance, String sandboxName,
                                      Namespace ns) throws SandboxNotFoundException
    {
        if (mdsInstance.getStore(ns).getSandboxes().remove(sandboxName) == null)
        {
            throw new SandboxNotFoundException("Sandbox not found: " + sandboxName);
        }
    }

    private Sandbox(MetadataStore store, String name, Label label)
    {
        mStore = store;
        mName = name;
        mLabel = label;
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Gets the label of mainline that the sandbox is based on.
     */
    public Label getMainlineLabel()
    {
        return mLabel;
    }

    public SandboxMetadata getSandboxMetadata()
    {
        return mMetadata;
    }

    boolean isApplied()
    {
        return mApplied;
    }

    /**
     * Writes a customization in the sandbox, as a customizing session does: sets the content of one
     * customization layer of a document, or removes it when the content is null.
     */
    public void setCustomization(String documentName, String layerName, String layerValue, String content)
    {
        mCustomizations.computeIfAbsent(documentName, name -> new TreeMap<String, String>())
                       .put(layerName + "/" + layerValue, content);
    }

    /**
     * Gets a change for each document whose customizations differ from the sandbox's label.
     */
    public Iterator<MOChange> getChangesToApply()
    {
        List<MOChange> changes = new ArrayList<MOChange>();
        for (Map.Entry<String, Map<String, String>> document : mCustomizations.entrySet())
        {
            Map<String, String> base = mLabel.getDocuments().getOrDefault(document.getKey(),
                                                                          Collections.<String, String>emptyMap());
            List<MOPartChange> parts = new ArrayList<MOPartChange>();
            for (Map.Entry<String, String> layer : document.getValue().entrySet())
            {
                String before = base.get(layer.getKey());
                if (!Objects.equals(before, layer.getValue()))
                {
                    String[] nameAndValue = layer.getKey().split("/", 2);
                    ChangeType type = before == null ? ChangeType.A
                                      : layer.getValue() == null ? ChangeType.D : ChangeType.U;
                    parts.add(new MOPartChange(type, new CustomizationLayer(nameAndValue[0], nameAndValue[1])));
                }
            }
            if (!parts.isEmpty())
            {
                changes.add(new MOChange(new MOReference(document.getKey()), parts));
            }
        }
        return changes.iterator();
    }

    public void applyToMainline(String preMergeLabel, String preMergeLabelDesc, String postMergeLabel,
                                String postMergeLabelDesc, boolean force,
                                String mergedBy) throws LabelExistsException, ConcurrentDocChangeException
    {
        apply(preMergeLabel, preMergeLabelDesc, postMergeLabel, postMergeLabelDesc, mergedBy, force, false);
    }

    public void applyToMainlineWithUndoSupport(String preMergeLabel, String preMergeLabelDesc, String postMergeLabel,
                                               String postMergeLabelDesc, String mergedBy,
                                               boolean force) throws LabelExistsException, ConcurrentDocChangeException
    {
        apply(preMergeLabel, preMergeLabelDesc, postMergeLabel, postMergeLabelDesc, mergedBy, force, true);
    }

    /**
     * Makes an apply with undo support final: it can no longer be undone.
     */
    public void finalizeApplyToMainline(String finalizedBy)
    {
        mPreMergeLabel = null;
        modifiedBy(finalizedBy);
    }

    /**
     * Sets mainline back to the pre-merge label of an apply with undo support that is not finalized;
     * the sandbox is then based on the post-rollback label and not applied.
     */
    public void undoApplyToMainline(String preRollbackLabel, String preRollbackLabelDesc, String postRollbackLabel,
                                    String postRollbackLabelDesc, String undoneBy,
                                    boolean force) throws InvalidSandboxStateException, LabelExistsException
    {
        if (mPreMergeLabel == null)
        {
            throw new InvalidSandboxStateException("No apply with undo support to undo for sandbox: " + mName);
        }
        refuseExisting(postRollbackLabel);
        mStore.createLabel(preRollbackLabel, preRollbackLabelDesc);
        mStore.restore(mPreMergeLabel);
        mLabel = mStore.createLabel(postRollbackLabel, postRollbackLabelDesc);
        mPreMergeLabel = null;
        mApplied = false;
        modifiedBy(undoneBy);
    }

    private void apply(String preMergeLabel, String preMergeLabelDesc, String postMergeLabel,
                       String postMergeLabelDesc, String mergedBy, boolean force,
                       boolean withUndoSupport) throws LabelExistsException, ConcurrentDocChangeException
    {
        Map<String, Map<String, String>> mainline = mStore.getMainline();
        List<MOChange> changes = new ArrayList<MOChange>();
        getChangesToApply().forEachRemaining(changes::add);
        for (MOChange change : changes)
        {
            String document = change.getMOReference().getName();
            if (!force && !Objects.equals(mainline.get(document), mLabel.getDocuments().get(document)))
            {
                throw new ConcurrentDocChangeException("Document changed in mainline since label "
                                                       + mLabel.getName() + ": " + document);
            }
        }
        refuseExisting(postMergeLabel);
        Label preMerge = mStore.createLabel(preMergeLabel, preMergeLabelDesc);
        for (MOChange change : changes)
        {
            String document = change.getMOReference().getName();
            Map<String, String> layers = mainline.computeIfAbsent(document, name -> new TreeMap<String, String>());
            for (Iterator<MOPartChange> parts = change.getAffectedParts(); parts.hasNext(); )
            {
                CustomizationLayer layer = (CustomizationLayer)parts.next().getMOPart();
                String key = layer.getName() + "/" + layer.getValue();
                String content = mCustomizations.get(document).get(key);
                if (content == null)
                {
                    layers.remove(key);
                }
                else
                {
                    layers.put(key, content);
                }
            }
            if (layers.isEmpty())
            {
                mainline.remove(document);
            }
        }
        mLabel = mStore.createLabel(postMergeLabel, postMergeLabelDesc);
        mPreMergeLabel = withUndoSupport ? preMerge : null;
        mApplied = true;
        mMetadata.mPreMergeLabel = preMergeLabel;
        mMetadata.mPostMergeLabel = postMergeLabel;
        mMetadata.mMergedBy = mergedBy;
        mMetadata.mMergedOn = System.currentTimeMillis();
    }

    private void refuseExisting(String labelName) throws LabelExistsException
    {
        if (mStore.getLabels().containsKey(labelName))
        {
            throw new LabelExistsException("Label exists: " + labelName);
        }
    }

    private void modifiedBy(String user)
    {
        mMetadata.mLastModifiedBy = user;
        mMetadata.mLastModifiedOn = System.currentTimeMillis();
    }

    private final MetadataStore mStore;
    private final String mName;
    private final SandboxMetadata mMetadata = new SandboxMetadata();
    /** Each document's name to the content of its customization layers; null content removes a layer. */
    private final Map<String, Map<String, String>> mCustomizations = new TreeMap<String, Map<String, String>>();
    private Label mLabel;
    /** The pre-merge label of an apply with undo support that can still be undone, else null. */
    private Label mPreMergeLabel;
    private boolean mApplied;
}
