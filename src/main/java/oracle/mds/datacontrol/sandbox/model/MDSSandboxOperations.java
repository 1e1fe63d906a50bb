package oracle.mds.datacontrol.sandbox.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.share.ADFContext;
import oracle.mds.change.ChangeType;
import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.exception.InvalidNamespaceException;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.MDSRuntimeException;
import oracle.mds.internal.datacontrol.logging.MDSDCLogger;
import oracle.mds.mopart.CustomizationLayer;
import oracle.mds.mopart.MOPart;
import oracle.mds.naming.InvalidNamePatternException;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.InvalidReferenceTypeException;
import oracle.mds.naming.NamePattern;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.ConcurrentDocChangeException;
import oracle.mds.persistence.MDSIOException;
import oracle.mds.persistence.NamespaceMappingHelper;
import oracle.mds.persistence.PManager;
import oracle.mds.sandbox.InvalidSandboxStateException;
import oracle.mds.sandbox.RefreshFailedException;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxExistsException;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxInfo;
import oracle.mds.sandbox.SandboxLockedException;
import oracle.mds.sandbox.SandboxMetadata;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.sandbox.SandboxNotSupportedException;
import oracle.mds.versioning.LabelExistsException;
import oracle.mds.versioning.LabelNotFoundException;
import oracle.mds.versioning.VersionHelper;

/**
 * This is an util class that holds common implementation for sandbox methods.
 */
public class MDSSandboxOperations {

    /**
     * destroySandbox and applySandboxToMainline use these prefixes to recognize labels generated
     * in this class. Renaming a prefix means labels that already exist under the old prefix are no
     * longer cleaned up.
     */
    private static final String CREATION_LABEL_PREFIX = "mds_internal_create_sandbox_";
    private static final String PRE_MERGE_LABEL_PREFIX = "mds_internal_preMerge_";
    private static final String POST_MERGE_LABEL_PREFIX = "mds_internal_postMerge_";
    private static final String PRE_ROLLBACK_LABEL_PREFIX = "mds_internal_preRollback_";
    private static final String POST_ROLLBACK_LABEL_PREFIX = "mds_internal_postRollback_";

    /**
     * This is the name-pattern wildcard, and it matches zero or more characters.
     */
    private static final String MATCH_ALL = "%";
    /**
     * This is the key under which createSandbox stores the label the sandbox was created with.
     */
    private static final String SB_CREATION_LABEL = "SB_CREATION_LABEL";
    
    
    public String createSandboxWithMetadata(String sandboxName,
                                          String namespaceToIdentifyStore, 
                                          boolean useCustRestrictionToIdentifyStore,
                                          String mainlineLabel,
                                          String createdBy, 
                                          String creationComment,
                                          String sandboxDescription) throws SandboxExistsException, 
                                                                             LabelNotFoundException, MDSException {
        String sbLabel = mainlineLabel;
        // A null or blank label is replaced by a generated
        // "mds_internal_create_sandbox_<name>_<timestamp>" label. Because of that prefix,
        // destroySandbox and applySandboxToMainline delete the label later on. A label supplied by
        // the caller is kept as is.
        if (mainlineLabel == null ||  mainlineLabel.trim().equals("")) {
            sbLabel = getCreationLabelForSandbox(sandboxName);
        }

        Map result =  
            this.createSandbox(sandboxName, namespaceToIdentifyStore, 
                               useCustRestrictionToIdentifyStore, sbLabel, createdBy, creationComment, sandboxDescription);

        // Returns the label actually used, which is either the caller's label or the generated
        // one.
        return (String)result.get(SB_CREATION_LABEL);
    }

    /**
    *  This method destroys the sandbox with given <code>sandboxName</code> if it exists. 
    * <p>
    * Only the name of the sandbox to destroy is mandatory. When 
    * <code>namespaceToIdentifyStore</code> is not specified the default customization store is looked up.
    * 
    * @param sandboxName                       Mandatory. Name of the sandbox to destroy
    * @param namespaceToIdentifyStore          Optional. Namespace to identify the store the sandbox. If null
    *                                          the default customization store is looked up
    * @param useCustRestrictionToIdentifyStore Optional.
    * @exception SandboxNotSupportedException if sandboxes are not supported
    * @exception SandboxNotFoundException if the sandbox was not found
    * @exception MDSIOException if an error occurs when accessing the persistence layer
    * @exception InvalidNamespaceException if the given namespace is not valid.
    * @exception IllegalArgumentException if sandbox name is null or empty string
    */
    public void destroySandbox(String sandboxName,
                        String namespaceToIdentifyStore,
                        boolean useCustRestrictionToIdentifyStore) throws InvalidNamespaceException, 
                                                                          InvalidReferenceException, 
                                                                          InvalidReferenceTypeException, 
                                                                          SandboxNotSupportedException, 
                                                                          SandboxNotFoundException, 
                                                                          MDSIOException {
        // Blank and whitespace-only names are rejected the same way as null, through the
        // IllegalArgumentException in the else branch.
        if (sandboxName != null && !sandboxName.trim().equals("")) {
            MDSInstance mdsInstance = 
                (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();

            Namespace ns =
                this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore,
                                                 useCustRestrictionToIdentifyStore);

            Sandbox mdsSandbox = Sandbox.getSandbox(mdsInstance, sandboxName, ns);
            // The label name is read before the sandbox is destroyed so that it is still known for
            // the label cleanup below. A missing sandbox already fails in the getSandbox call
            // above, so the catch that follows only covers a sandbox that disappears between the
            // lookup and the destroy.
            String sbAssociatedLabel = mdsSandbox.getMainlineLabel().getName();
            try {
                Sandbox.destroySandbox(mdsInstance, sandboxName, ns);
            }
            catch (SandboxNotFoundException ex) {
                MDSDCLogger.info(ex.getMessage());
            }

            // if this label was created by control, we can delete
            if (sbAssociatedLabel.startsWith(CREATION_LABEL_PREFIX) || 
                sbAssociatedLabel.startsWith(POST_ROLLBACK_LABEL_PREFIX)) {
                // The label is deleted in the same store namespace that was used to find the
                // sandbox.
                VersionHelper.get(mdsInstance).deleteLabel(sbAssociatedLabel, ns);
            }
            if (MDSDCLogger.isLoggable(Level.FINEST))
                MDSDCLogger.debug("Exiting destroySandbox ");
        }
        else {
            throw new IllegalArgumentException("A sandbox name must be provided in order to destroy it.");
        }
    }


    /**
     * Retrieves the list of available sandboxes. Available sandboxes are the sandboxes that have 
     * not yet applied to mainline. 
     * 
     * <p>
     * The first parameter <code>sandboxNamePattern</code> is treated as a pattern to match 
     * the names of sandbox. This parameter may contain a % wildcard character. This character matches 0 or 
     * more characters. 
     * <p>
     * Among the other parameters the default customization store is looked up if 
     * <code>namespaceToIdentifyStore</code> is null.
     * 
     * @param sandboxNamePattern                Optional, defaults to %.
     * @param namespaceToIdentifyStore          Optional.
     * @param useCustRestrictionToIdentifyStore Optional.
     * 
     * @return list of available sandboxes. If no sandboxes are found an empty list is returned.
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     */
    public List<SandboxMetadataWrapper> 
        listAvailableSandboxes(String sandboxNamePattern,
                          String namespaceToIdentifyStore,
                          boolean useCustRestrictionToIdentifyStore) throws InvalidNamespaceException, 
                                                                            SandboxNotSupportedException, MDSIOException, 
                                                                            SandboxNotFoundException,
                                                                            InvalidReferenceException, 
                                                                            InvalidReferenceTypeException {

        List<SandboxMetadataWrapper> availableSandboxes = new ArrayList<SandboxMetadataWrapper>();
        // The finally block only logs, so exceptions from the lookup reach the caller unchanged.
        try {
            MDSInstance mdsInstance = 
                (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
            Namespace ns =
                this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore,
                                                 useCustRestrictionToIdentifyStore);
            String sbNamePattern = null;
            // A null or empty pattern matches every sandbox. Otherwise the pattern is trimmed and
            // made a prefix match. For example, "sb" becomes "sb%", " sb " also becomes "sb%",
            // "sb%" is unchanged, and a whitespace-only "   " trims to "" and becomes "%".
            if (sandboxNamePattern == null || "".equals(sandboxNamePattern)) {
                sbNamePattern = MATCH_ALL;
            } else {
                sbNamePattern = sandboxNamePattern.trim();
                if (!sbNamePattern.endsWith(MATCH_ALL)) {
                    sbNamePattern += MATCH_ALL;
                }
            }
            List<SandboxInfo> listOfSandboxes = 
                SandboxHelper.get(mdsInstance).listSandboxes(sbNamePattern, ns);
            Iterator<SandboxInfo> iter = listOfSandboxes.iterator();
            while (iter.hasNext()) {
                SandboxInfo sbInfo = iter.next();
                String sName = sbInfo.getName();
                // Each listed sandbox is looked up again by name to get its mainline label and
                // metadata. A sandbox removed between the listing and this lookup makes the whole
                // call fail.
                Sandbox mdsSandbox = Sandbox.getSandbox(mdsInstance, sName, ns);
                String lblInMain = mdsSandbox.getMainlineLabel().getName();
                SandboxMetadata metaData = mdsSandbox.getSandboxMetadata();
                // Dates in the wrapper are rendered in month-day-year order.
                SandboxMetadataWrapper sbInDB = new SandboxMetadataWrapper(sName, lblInMain, metaData, SandboxMetadataWrapper.DATE_FORMAT.MMDDYYYY);
                availableSandboxes.add(sbInDB);
                if (MDSDCLogger.isLoggable(Level.FINEST))
                    MDSDCLogger.debug("In getAvailableSandboxes with sandbox :" + sName);
            }
        } finally {
            if (MDSDCLogger.isLoggable(Level.FINEST))
                MDSDCLogger.debug("Exiting getAvailableSandboxes : ");
        }
        return availableSandboxes;
    }

    /**
      * Retrieves the list of applied sandboxes. Applied sandboxes are sandboxes that have 
      * been published to mainline.
      * <p>
      * The first parameter, the sandbox name pattern, is treated as a pattern to match 
      * the names of sandbox.
      * <p>
      * Among the other parameters the default customization store is looked up if 
      * <code>namespaceToIdentifyStore</code> is null.
      * 
      * @param sandboxNamePattern                Optional. Defaults to %.
      * @param namespaceToIdentifyStore          Optional.
      * @param useCustRestrictionToIdentifyStore Optional.
      * 
      * @return list of applied sandboxes. If no sandboxes are found an empty list is returned.
      * 
      * @exception InvalidNamespaceException if the given namespace is not valid.
      * @exception MDSIOException if an error occurs when accessing the persistence layer
      * @exception InvalidNamePatternException the given sandbox name pattern is invalid
      */

   public List<SandboxMetadataWrapper> 
    listAppliedSandboxes(String sandboxNamePattern,
                        String namespaceToIdentifyStore,
                        boolean useCustRestrictionToIdentifyStore) throws InvalidNamespaceException, 
                                                                          SandboxNotSupportedException, 
                                                                          MDSIOException, 
                                                                          InvalidNamePatternException, 
                                                                          InvalidReferenceException, 
                                                                          InvalidReferenceTypeException {
        
        List<SandboxMetadataWrapper> publishedSandboxes = new ArrayList<SandboxMetadataWrapper>();
        // Mirrors listAvailableSandboxes, but returns applied sandboxes. The finally block only
        // logs, so exceptions from the lookup reach the caller unchanged.
        try {
            MDSInstance mdsInstance = 
                (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
            Namespace ns =
                this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore,
                                                 useCustRestrictionToIdentifyStore);
            String sbNamePattern = null;
            // A null or empty pattern matches every sandbox, and any other pattern gets a trailing
            // "%" so that it works as a prefix match.
            if (sandboxNamePattern == null || "".equals(sandboxNamePattern)) {
                sbNamePattern = MATCH_ALL;
            } else {
                sbNamePattern = sandboxNamePattern.trim();
                if (!sandboxNamePattern.endsWith(MATCH_ALL)) {
                    sbNamePattern += MATCH_ALL;
                }
            }

            Iterator<SandboxInfo> listOfSandboxes =
                SandboxHelper.get(mdsInstance).listAppliedSandboxes(NamePattern.create(sbNamePattern), ns);

            while (listOfSandboxes.hasNext()) {
                SandboxInfo info  = listOfSandboxes.next();
                String sName = info.getName();
                SandboxMetadata metaData = 
                    SandboxHelper.get(mdsInstance).getSandboxMetadata(info, ns);
                // No mainline label is recorded for applied sandboxes, so the label field of these
                // wrappers is null.
                SandboxMetadataWrapper sbInDB = new SandboxMetadataWrapper(sName, null, metaData, SandboxMetadataWrapper.DATE_FORMAT.MMDDYYYY);
                publishedSandboxes.add(sbInDB);
                if (MDSDCLogger.isLoggable(Level.FINEST))
                    MDSDCLogger.debug("In getaPublishedSandboxes with sandbox :" + sName);
            }
        } finally {
            if (MDSDCLogger.isLoggable(Level.FINEST))
                MDSDCLogger.debug("Exiting listAppliedSandboxes");
        }
        return publishedSandboxes;
    }
    
    /**
     * This method applies  a sandbox to the mainline. All the changes made in the sandbox will be
     * made available in mainline. This method uses automatically generated internal labels starting with <code>
     * PRE_MERGE_LABEL_PREFIX</code> and <code>POST_MERGE_LABEL_PREFIX</code>.
     * 
     * @param sandboxName
     * @param namespaceToIdentifyStore
     * @param useCustRestrictionToIdentifyStore
     * @param force
     * @param mergedBy
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     * @exception ConcurrentDocChangeException if a document was concurrently modified in mainline and sandbox
     * @exception RefreshFailedException if the refresh fails
     * @exception MDSRuntimeException wrapping a LabelExistsException, InvalidReferenceException or
     *                                InvalidReferenceTypeException
     */
    public void applySandboxToMainline(String sandboxName, String namespaceToIdentifyStore,
                                       boolean useCustRestrictionToIdentifyStore, boolean force, String mergedBy) 
                                       throws InvalidNamespaceException, SandboxNotSupportedException, 
                                              SandboxNotFoundException, RefreshFailedException,
                                              ConcurrentDocChangeException, MDSIOException {
        // This path never has undo support and always uses generated pre-merge and post-merge
        // labels, with no way for the caller to name them.
        String preMergeLabelDesc = "pre-merge label for sandbox: " + sandboxName;
        String postMergeLabelDesc = "post-merge label for sandbox: " + sandboxName;
        boolean withUndoSupport = false;
        try {
            this.applySandboxToMainline(sandboxName, namespaceToIdentifyStore, 
                                        useCustRestrictionToIdentifyStore,
                                        getPreMergeLabelForSandbox(sandboxName), preMergeLabelDesc, 
                                        getPostMergeLabelForSandbox(sandboxName), postMergeLabelDesc, 
                                        force,  mergedBy, withUndoSupport);
        } catch (LabelExistsException x) {
            throw new MDSRuntimeException(x);
        } catch (InvalidReferenceException x) {
            throw new MDSRuntimeException(x);
        } catch (InvalidReferenceTypeException x) {
            throw new MDSRuntimeException(x);
        }
    }

    /**
     * This method applies sandbox to mainline with Undo support. Unless there are conflicts all sandbox changes are made
     * available to mainline. Undo support allows you to rollback the changes subsequently.
     *   
     * @param sandboxName
     * @param namespaceToIdentifyStore
     * @param useCustRestrictionToIdentifyStore
     * @param preMergeLabel
     * @param preMergeLabelDesc
     * @param postMergeLabel
     * @param postMergeLabelDesc
     * @param mergedBy
     * @param force
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     * @exception ConcurrentDocChangeException if a document was concurrently modified in mainline and sandbox
     * @exception RefreshFailedException if the refresh fails
     * @exception MDSRuntimeException wrapping a LabelExistsException, InvalidReferenceException or
     *                                InvalidReferenceTypeException
    */
    public void applySandboxToMainlineWithUndoSupport(String sandboxName,
                                                      String namespaceToIdentifyStore,
                                                      boolean useCustRestrictionToIdentifyStore,
                                                      String preMergeLabel,
                                                      String preMergeLabelDesc,
                                                      String postMergeLabel,
                                                      String postMergeLabelDesc,
                                                      String mergedBy, boolean force) throws InvalidNamespaceException, 
                                                                                             SandboxNotSupportedException, 
                                                                                             SandboxNotFoundException, 
                                                                                             RefreshFailedException, 
                                                                                             ConcurrentDocChangeException, 
                                                                                             MDSIOException {
        boolean withUndoSupport = true;
        try {
            String _preMergeLabel = preMergeLabel;
            String _postMergeLabel = postMergeLabel;
            String _preMergeLabelDesc = preMergeLabelDesc;
            String _postMergeLabelDesc = postMergeLabelDesc;
            // Each of the four values is defaulted on its own, so a caller may supply any subset.
            // Null or blank labels get names like "mds_internal_preMerge_<name>_<timestamp>".
            if (preMergeLabel == null ||  preMergeLabel.trim().equals("")) {
                    _preMergeLabel = getPreMergeLabelForSandbox(sandboxName);
            } if (preMergeLabelDesc == null || preMergeLabelDesc.trim().equals("")) {
                    _preMergeLabelDesc = "pre-merge label for sandbox: " + sandboxName;
            } if (postMergeLabel == null || postMergeLabel.trim().equals("")) {
                    _postMergeLabel = getPostMergeLabelForSandbox(sandboxName);
            } if (postMergeLabelDesc == null || postMergeLabelDesc.trim().equals("")) {
                    _postMergeLabelDesc = "post-merge label for sandbox: " + sandboxName;
            }
            // This public method takes mergedBy before force, while the private method takes force
            // before mergedBy. Keep this argument order in step with that.
            this.applySandboxToMainline(sandboxName, namespaceToIdentifyStore, 
                                   useCustRestrictionToIdentifyStore,
                                   _preMergeLabel, _preMergeLabelDesc, _postMergeLabel, _postMergeLabelDesc, force, mergedBy, withUndoSupport);
        } catch (LabelExistsException x) {
            throw new MDSRuntimeException(x);
        } catch (InvalidReferenceException x) {
            throw new MDSRuntimeException(x);
        } catch (InvalidReferenceTypeException x) {
            throw new MDSRuntimeException(x);
        }
    }
    
    /**
     * Lists the changes made to the specified sandbox
     * 
     * @param sandboxName
     * @param namespaceToIdentifyStore
     * @param useCustRestrictionToIdentifyStore
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     */
    public List<SandboxChange> listChanges(String sandboxName,
                                       String namespaceToIdentifyStore,
                                       boolean useCustRestrictionToIdentifyStore) throws InvalidNamespaceException, 
                                                                                                   SandboxNotSupportedException, 
                                                                                                   SandboxNotFoundException,
                                                                                                   MDSIOException, InvalidReferenceException, InvalidReferenceTypeException {
        Iterator<MOChange> changesIter = null;
        List<SandboxChange> list = null;
        // The finally block only logs, so exceptions from the lookup reach the caller unchanged.
        try {
            MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
            Namespace ns=  this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore, useCustRestrictionToIdentifyStore);
            Sandbox sandbox = Sandbox.getSandbox(mdsInstance, sandboxName, ns);
            // The iterator is consumed once. Each MOChange becomes one SandboxChange, holding one
            // SandboxDetailedChange per affected part.
            changesIter = sandbox.getChangesToApply();
            list =  new ArrayList<SandboxChange>();
            while (changesIter.hasNext()) {
                MOChange moChange = changesIter.next();
                String moName = moChange.getMOReference().getName();
                Iterator<MOPartChange> moPartsIter = moChange.getAffectedParts();
                List<SandboxDetailedChange> childList = new ArrayList<SandboxDetailedChange>();

                while (moPartsIter.hasNext()) {
                    MOPartChange moChangeObj = moPartsIter.next();
                    MOPart moPart = moChangeObj.getMOPart();
                    String cLayerName = null;
                    String cLayerValue = null;
                    ChangeType cType = moChangeObj.getChangeType();
                    // The status is the name of the ChangeType enum constant.
                    String status = cType.name();
                    MOPart.MOPartType type = moPart.getPartType();
                    
                    // Only customization-layer parts have a layer name and value. For every other
                    // part type both are passed as null.
                    if (CustomizationLayer.class.isInstance(moPart)) {
                        CustomizationLayer cust = (CustomizationLayer)moPart;
                        cLayerName = cust.getName();
                        cLayerValue = cust.getValue();
                    }
                    
                    SandboxDetailedChange changeObj = new SandboxDetailedChange(cLayerName, cLayerValue,
                                                                                status, type.name());
                    childList.add(changeObj);
                    
                }
                SandboxChange info = new SandboxChange(moName, childList);
                list.add(info);
            }
        } finally {
            if (MDSDCLogger.isLoggable(Level.FINEST))
                MDSDCLogger.log(Level.FINEST, "Exiting getChanges");
        }
        // An empty list is returned when the sandbox has no pending changes.
        return list;
    }


    /**
     * This method finalizes apply sandbox to mainline that was performed using <code>applySandboxToMainlineWithUndoSupport</code>.
     *
     * @param sandboxName
     * @param namespaceToIdentifyStore
     * @param useCustRestrictionToIdentifyStore
     * @param finalizedByUser
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     * @exception IllegalArgumentException if sandbox name or finalizedByUser is null or empty string
     */
    public void finalizeApplySandboxToMainline(String sandboxName, 
                                              String namespaceToIdentifyStore, 
                                              boolean useCustRestrictionToIdentifyStore,
                                              String finalizedByUser) throws SandboxNotFoundException,
                                                                             SandboxNotSupportedException, 
                                                                            SandboxLockedException, MDSIOException, 
                                                                            InvalidNamespaceException, InvalidReferenceException, InvalidReferenceTypeException {
        
        // Blank or whitespace-only values are rejected as well as null.
        if (sandboxName == null || sandboxName.trim().equals("") || finalizedByUser == null || finalizedByUser.trim().equals("")) {
            throw new IllegalArgumentException("Sandbox name and finalizedByUser cannot be null");
        }
        MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace ns=  this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore, useCustRestrictionToIdentifyStore);
        
        Sandbox sbox = Sandbox.getSandbox(mdsInstance, sandboxName, ns);
        // This finalizes an apply that was done with undo support. No labels are created or
        // deleted here.
        sbox.finalizeApplyToMainline(finalizedByUser);
    }
    
    /**
    * The method invokes the undo apply sandbox to mainline operation. The method undoes the apply that
    * was performed with the undo support, then deletes the label the sandbox was associated with.
    * 
    * @param sandboxName                       Mandatory. Name of the sandbox stored in the MDS persistence. 
    * @param namespaceToIdentifyStore          Optional. Namespace to identify the store of the sandbox.
    * @param useCustRestrictionToIdentifyStore Optional.
    * @param undoneByUser                      Mandatory. User who performed this operation
    * @param force                             Whether to force the undo
    *
    * @exception InvalidNamespaceException if the given namespace is not valid.
    * @exception SandboxNotFoundException if the sandbox was not found
    * @exception MDSIOException if an error occurs when accessing the persistence layer
    * @exception ConcurrentDocChangeException if there is concurrent change to the target sandbox.
    * @exception SandboxNotSupportedException if undo apply to mainline is not supported
    * @exception InvalidSandboxStateException if metadata is not compatible for the undo apply
    * @exception RefreshFailedException if the refresh fails
    * @exception IllegalArgumentException if sandbox name or undoneByUser is null or empty string
    */
    public void undoApplySandboxToMainline(String sandboxName, 
                                        String namespaceToIdentifyStore, 
                                        boolean useCustRestrictionToIdentifyStore, 
                                        String undoneByUser, 
                                        boolean force) throws SandboxNotSupportedException, RefreshFailedException, 
                                                               InvalidSandboxStateException, InvalidNamespaceException, 
                                                               InvalidReferenceException, InvalidReferenceTypeException, 
                                                               SandboxNotFoundException, 
                                                               ConcurrentDocChangeException, MDSIOException {
        // Blank or whitespace-only values are rejected as well as null.
        if (sandboxName == null || sandboxName.trim().equals("") || undoneByUser == null || undoneByUser.trim().equals("")) {
             throw new IllegalArgumentException("Sandbox name and undoneByUser cannot be null");
        }
        MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace ns=  this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore, useCustRestrictionToIdentifyStore);
        Sandbox sbox = Sandbox.getSandbox(mdsInstance, sandboxName, ns);
        // The label is captured before the undo. Unlike the apply path, it is deleted after the
        // undo whatever its name, including a label the caller supplied at creation. The deletion
        // is reached only if undoApplyToMainline did not throw.
        String oldSandboxLabel = sbox.getMainlineLabel().getName();
        // Each rollback label gets its own timestamp, taken at this point.
        String preUndoLabel = getPreRollbackLabelForSandbox(sandboxName);
        String preUndoLabelDescription = "pre-Rollback label for sandbox: " + sandboxName;
        String postUndoLabel = getPostRollbackLabelForSandbox(sandboxName);
        String postUndoLabelDescription = 
                                "post-Rollback label for sandbox: " + sandboxName;
        try {
            sbox.undoApplyToMainline(preUndoLabel, preUndoLabelDescription, postUndoLabel, postUndoLabelDescription, 
                                     undoneByUser, force); 
        } catch (LabelExistsException x) {
            throw new MDSRuntimeException(x);
        }
        VersionHelper.get(mdsInstance).deleteLabel(oldSandboxLabel, ns);
    }


    /**
     * The method creates a sandbox with mainline set to <code>mainlineLabel</code>. If the sandbox does not exist yet,
     * the label is created first.
     * <p>
     * Among the other parameters the default customization store is looked up if 
     * <code>namespaceToIdentifyStore</code> is null. Setting the other parameters null will cause corresponding metadata fields
     * in the sandbox to contain null values.
     * 
     * @param sandboxName                       Mandatory
     * @param namespaceToIdentifyStore          Optional
     * @param useCustRestrictionToIdentifyStore Optional. 
     * @param mainlineLabel                     Mandatory
     * @param createdBy                         Mandatory
     * @param creationComment                   Optional. User comment on the sandbox
     * @param sandboxDescription                Optional. User description of the custom layer values
     * 
     * @return a map holding the label the sandbox was created with under the key <code>SB_CREATION_LABEL</code>.
     * @exception SandboxExistsException sandbox with the given name already exists
     * @exception LabelNotFoundException label used for sandbox creation does not exist
     * @exception MDSException if the sandbox could not be created
     * @exception IllegalArgumentException if any of the mandatory parameters are null or empty string
     */
    private Map createSandbox(String sandboxName,
                              String namespaceToIdentifyStore,
                              boolean useCustRestrictionToIdentifyStore,
                              String mainlineLabel,
                              String createdBy, String creationComment,
                              String sandboxDescription) throws SandboxExistsException, 
                                                                                                  LabelNotFoundException,
                                                                                                  MDSException {
        HashMap result = null;
        // Blank and whitespace-only values are rejected as well as null, even though the message
        // mentions only null.
        if (sandboxName == null || sandboxName.trim().equals("") ||
            mainlineLabel == null || mainlineLabel.trim().equals("") ||
            createdBy == null || createdBy.trim().equals("")) {
            throw new IllegalArgumentException("Sandbox name, mainline label, createdBy cannot be null");
        }
        MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace ns = this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore, useCustRestrictionToIdentifyStore);
        try {

            // The label is created only when no sandbox with this name exists yet. If the sandbox
            // exists, createSandboxWithMetadata below is still called, and it is left to report
            // the duplicate as SandboxExistsException.
            try {
                /// Check if sandbox already exists
                Sandbox.getSandbox(mdsInstance, sandboxName, ns);
            } catch (SandboxNotFoundException x) {
                /// Else create a label with the name passed in
                try {
                    VersionHelper.get(mdsInstance) .createLabel(mainlineLabel, sandboxDescription,  new Namespace[] { ns });
                } 
                catch (LabelExistsException x2) {
                    /// label already exists, then no op
                }
            }
            if (MDSDCLogger.isLoggable(Level.FINEST))
                MDSDCLogger.debug("In createSandbox with sandbox name :" + sandboxName + " and creation label : " + mainlineLabel);
            Sandbox.createSandboxWithMetadata(mdsInstance, 
                                              ns, 
                                              sandboxName, 
                                              mainlineLabel, 
                                              createdBy,
                                              creationComment,
                                              sandboxDescription);
            // The map holds just one entry, the label the sandbox was created with, under
            // SB_CREATION_LABEL.
            result = new HashMap();
            result.put(SB_CREATION_LABEL, mainlineLabel);

        } catch (MDSException x) {
            if (MDSDCLogger.isLoggable(Level.SEVERE))
                MDSDCLogger.severe(x.getMessage(), x);
            throw x;
        }
        return result;
    }


    /**
     * Applies the sandbox to mainline, with or without undo support, and deletes the sandbox's
     * creation label if it was generated by this class.
     * 
     * @param sandboxName
     * @param namespaceToIdentifyStore
     * @param useCustRestrToIdentifyStore
     * @param preMergeLabel
     * @param preMergeLabelDesc
     * @param postMergeLabel
     * @param postMergeLabelDesc
     * @param force
     * @param mergedBy
     * @param withUndoSupport
     * 
     * @exception InvalidNamespaceException if the given namespace is not valid.
     * @exception SandboxNotFoundException if the sandbox was not found
     * @exception MDSIOException if an error occurs when accessing the persistence layer
     * @exception ConcurrentDocChangeException if a document was concurrently modified in mainline and sandbox
     * @exception RefreshFailedException if the refresh fails
     * @exception LabelExistsException a label with the given name already exists
     */
    private void applySandboxToMainline(String sandboxName, String namespaceToIdentifyStore,
                                       boolean useCustRestrToIdentifyStore,
                                       String preMergeLabel,
                                       String preMergeLabelDesc,
                                       String postMergeLabel,
                                       String postMergeLabelDesc,
                                       boolean force, 
                                       String mergedBy, boolean withUndoSupport) 
                                       throws InvalidNamespaceException, 
                                              SandboxNotSupportedException, 
                                              SandboxNotFoundException, LabelExistsException ,
                                              RefreshFailedException, InvalidReferenceException, 
                                              InvalidReferenceTypeException, ConcurrentDocChangeException, MDSIOException  {
        
        // Blank or whitespace-only values are rejected before any store access.
        if (sandboxName == null || sandboxName.trim().equals("") || mergedBy == null || mergedBy.trim().equals("")) {
            throw new IllegalArgumentException("Sandbox name and mergedBy cannot be null");
        }
        MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getMDSInstanceAsObject();
        Namespace ns=  this.getNamespaceToIdentifyStore(mdsInstance, namespaceToIdentifyStore, useCustRestrToIdentifyStore);
        Sandbox sbox = Sandbox.getSandbox(mdsInstance, sandboxName, ns);
        // The mainline label is captured before the apply, because its name decides the cleanup at
        // the end of this method.
        String oldSandboxLabel = sbox.getMainlineLabel().getName();
        // The two MDS calls take force and mergedBy in opposite orders.
        if (withUndoSupport) {
            sbox.applyToMainlineWithUndoSupport(preMergeLabel, preMergeLabelDesc, 
                                                postMergeLabel, postMergeLabelDesc, 
                                                mergedBy, force); 
        } else {
            sbox.applyToMainline(preMergeLabel, preMergeLabelDesc,
                             postMergeLabel, postMergeLabelDesc,
                             force, mergedBy); 
        }
        
        if (MDSDCLogger.isLoggable(Level.FINEST))
            MDSDCLogger.debug("applySandboxToMainline: \npre merge label : " + preMergeLabel + ",post merge label : " + postMergeLabel);
        // Unlike destroySandbox, only the creation prefix is checked here, so a post-rollback
        // label stays after an apply. The deletion runs only after the apply call has returned
        // normally. If the apply throws, the creation label is kept, and the pre-merge and
        // post-merge labels are never deleted here.
        if (oldSandboxLabel.startsWith(CREATION_LABEL_PREFIX)) {
                VersionHelper.get(mdsInstance).deleteLabel(oldSandboxLabel, ns);
        }
    }
    
    /**
     * Returns the namespace identifying the metadata store. If no namespace is given, the namespace
     * mapped to the default customization store is returned.
     * @param mdsInstance
     * @param namespaceToIdentifyStore
     * @param useCustRestrictionToIdentifyStore
     * @return the namespace identifying the store
     * @throws InvalidNamespaceException
     */
    private  Namespace getNamespaceToIdentifyStore(MDSInstance mdsInstance,
                                                  String namespaceToIdentifyStore,
                                                  boolean useCustRestrictionToIdentifyStore) throws InvalidNamespaceException, 
                                                                                                    InvalidReferenceException, 
                                                                                                    InvalidReferenceTypeException {
        Namespace ns = null;
        // A blank namespace is treated the same as null and falls back to the default
        // customization store. In that case useCustRestrictionToIdentifyStore has no effect,
        // because the default lookup always uses the CUSTOMIZATIONS restriction.
        if (namespaceToIdentifyStore != null  && !namespaceToIdentifyStore.trim().equals("")) {
            PManager pManager = mdsInstance.getPersistenceManager();
            NamespaceMappingHelper namespaceMappingHelper = pManager.getNamespaceMappingHelper();
            // With the flag set, the lookup is restricted to customization mappings. Without it, a
            // null restriction is passed.
            if (useCustRestrictionToIdentifyStore) {
                ns = 
                  namespaceMappingHelper.getNamespace(PackageName.createPackageName(namespaceToIdentifyStore),
                                                        NamespaceRestriction.CUSTOMIZATIONS);
            }
            else {
                ns = 
                     namespaceMappingHelper.getNamespace(PackageName.createPackageName(namespaceToIdentifyStore),
                                                          null);
            }
        }
        else {
            ns = getDefaultCustStoreMappedNs(mdsInstance);
        }
        return ns;
    }
    /**
     * Returns a namespace that is mapped to the default customization store.
     */
    private Namespace  getDefaultCustStoreMappedNs(MDSInstance mdsInstance) throws InvalidReferenceException, InvalidReferenceTypeException {
        PManager pm = mdsInstance.getPersistenceManager();
        // The root package "/" is used with the CUSTOMIZATIONS restriction to find the namespace
        // mapped to the default customization store.
        Namespace ns = 
            pm.getNamespaceMappingHelper().getNamespace(PackageName.createPackageName("/"), NamespaceRestriction.CUSTOMIZATIONS);
        return ns;
    }
    
    
    // Convenience methods
    private String getCreationLabelForSandbox(String sandboxName) {
        return  CREATION_LABEL_PREFIX + sandboxName + "_" + getTimeSuffix();
    }
    
    private String getPreMergeLabelForSandbox(String sandboxName) {
        return PRE_MERGE_LABEL_PREFIX + sandboxName + "_" + getTimeSuffix();
    }
    
    private String getPostMergeLabelForSandbox(String sandboxName) {
        return POST_MERGE_LABEL_PREFIX + sandboxName + "_" + getTimeSuffix();
    }
    
    private String getPreRollbackLabelForSandbox(String sandboxName) {
        return PRE_ROLLBACK_LABEL_PREFIX  + sandboxName + "_" + getTimeSuffix();
    }
    
    private String getPostRollbackLabelForSandbox(String sandboxName) {
        return POST_ROLLBACK_LABEL_PREFIX + sandboxName + "_" + getTimeSuffix();
    }
    
    private String getTimeSuffix() {
        // A new SimpleDateFormat is built on each call because SimpleDateFormat is not
        // thread-safe. The suffix uses the default time zone and has one-second resolution, so two
        // labels with the same prefix and sandbox made within the same second get the same name.
        // The suffix also contains colons, for example "..._HH:mm:ss".
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return format.format(new Date());
        
    }

}
