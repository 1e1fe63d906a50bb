/*
 * Runs a sandbox lifecycle against one MDS instance and prints each result. It creates two
 * sandboxes, writes customizations into them through Sandbox handles, then lists, applies, undoes,
 * reapplies, finalizes and destroys them. The operations object is built with no reference to the
 * instance, and the only link shown is the ADF context registration, so that step comes first. Two
 * expected refusals are caught and printed so the run continues: a blank sandbox name and an undo
 * after finalize. Two helpers format the listed sandbox metadata and the per-layer changes.
 */
import java.util.List;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSInstance;
import oracle.mds.datacontrol.sandbox.model.MDSSandboxOperations;
import oracle.mds.datacontrol.sandbox.model.SandboxChange;
import oracle.mds.datacontrol.sandbox.model.SandboxDetailedChange;
import oracle.mds.datacontrol.sandbox.model.SandboxMetadataWrapper;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.sandbox.InvalidSandboxStateException;
import oracle.mds.sandbox.Sandbox;

/**
 * Plays an ADF application that uses the sandbox data control model on a fresh in-memory MDS
 * instance (the stand-in in stubs/): runs every job of MDSSandboxOperations and prints what it returns.
 */
public class SandboxExample
{
    public static void main(String[] args) throws Exception
    {
        MDSInstance mds = new MDSInstance();
        // This must happen before any call on ops, since ops is constructed without being given
        // the instance.
        ADFContext.getCurrent().setMDSInstanceAsObject(mds);
        MDSSandboxOperations ops = new MDSSandboxOperations();

        System.out.println("created sales on label "
                           + ops.createSandboxWithMetadata("sales", null, false, null, "alice", "new skin", "Sales pages"));
        System.out.println("created hr on label "
                           + ops.createSandboxWithMetadata("hr", "/oracle/apps", true, "release_1", "bob", null, "HR pages"));
        try
        {
            // A name of only whitespace is expected to throw IllegalArgumentException, which the
            // catch below prints instead of ending main.
            ops.createSandboxWithMetadata(" ", null, false, null, "alice", null, null);
        }
        catch (IllegalArgumentException x)
        {
            System.out.println("blank sandbox name refused: " + x.getMessage());
        }

        // What a user's customizing session writes into the sandboxes.
        Namespace ns = mds.getPersistenceManager().getNamespaceMappingHelper()
                          .getNamespace(PackageName.createPackageName("/"), NamespaceRestriction.CUSTOMIZATIONS);
        // The handles are looked up by name, so the sandboxes created above must already exist.
        Sandbox sales = Sandbox.getSandbox(mds, "sales", ns);
        sales.setCustomization("/oracle/apps/Orders.jspx", "site", "global", "<skin name='blue'/>");
        // The same document gets a second customization in the user layer, so the sales change
        // listing can show two layer entries for it.
        sales.setCustomization("/oracle/apps/Orders.jspx", "user", "alice", "<column hidden='Price'/>");
        sales.setCustomization("/oracle/apps/Customers.jspx", "site", "global", "<title>Clients</title>");
        Sandbox.getSandbox(mds, "hr", ns).setCustomization("/oracle/apps/Staff.jspx", "site", "global", "<skin/>");

        printSandboxes("available", ops.listAvailableSandboxes(null, null, false));
        printChanges("sales", ops.listChanges("sales", null, false));

        ops.applySandboxToMainline("sales", null, false, false, "alice");
        System.out.println("applied sales");
        // hr is applied with undo support so that the undo further down can act on it.
        ops.applySandboxToMainlineWithUndoSupport("hr", null, false, "hr_before", "", "hr_after", "", "bob", false);
        System.out.println("applied hr with undo support");
        printSandboxes("applied", ops.listAppliedSandboxes("", null, false));

        ops.undoApplySandboxToMainline("hr", null, false, "bob", false);
        System.out.println("undid the apply of hr");
        printSandboxes("available", ops.listAvailableSandboxes("h", null, false));
        printChanges("hr", ops.listChanges("hr", null, false));

        // This reapplies hr with new before and after labels, passing null where the first apply
        // passed empty strings.
        ops.applySandboxToMainlineWithUndoSupport("hr", null, false, "hr_before_2", null, "hr_after_2", null, "bob", false);
        // Once this finalize has run, the undo below is expected to throw
        // InvalidSandboxStateException, which is caught and printed.
        ops.finalizeApplySandboxToMainline("hr", null, false, "bob");
        System.out.println("applied hr again and finalized it");
        try
        {
            ops.undoApplySandboxToMainline("hr", null, false, "bob", false);
        }
        catch (InvalidSandboxStateException x)
        {
            System.out.println("undo after finalize refused: " + x.getMessage());
        }
        printSandboxes("applied", ops.listAppliedSandboxes(null, null, false));

        ops.destroySandbox("sales", null, false);
        ops.destroySandbox("hr", null, false);
        // This final listing shows whatever applied entries remain after both sandboxes are
        // destroyed.
        printSandboxes("applied after destroying both", ops.listAppliedSandboxes(null, null, false));
    }

    private static void printSandboxes(String title, List<SandboxMetadataWrapper> sandboxes)
    {
        System.out.println(title + " sandboxes:");
        // An empty list prints only the title line.
        for (SandboxMetadataWrapper sb : sandboxes)
        {
            System.out.println("  " + sb.getName() + " label=" + sb.getMainLineLabel() + " description="
                               + sb.getDescription() + " createdBy=" + sb.getCreatedBy() + " createdOn="
                               + sb.getCreationDate() + " mergedBy=" + sb.getMergedBy() + " mergedOn="
                               + sb.getMergedDate() + " preMerge=" + sb.getPreMergeLabel() + " postMerge="
                               + sb.getPostMergeLabel());
        }
    }

    private static void printChanges(String sandboxName, List<SandboxChange> changes)
    {
        System.out.println("changes of " + sandboxName + ":");
        for (SandboxChange change : changes)
        {
            // One line is printed for each detailed change, so a change with no details prints
            // nothing.
            for (SandboxDetailedChange detail : change.getDetailedChanges())
            {
                System.out.println("  " + change.getMOName() + " " + detail.getOperation() + " "
                                   + detail.getMOPartType() + " " + detail.getLayerName() + "="
                                   + detail.getLayerValue());
            }
        }
    }
}
