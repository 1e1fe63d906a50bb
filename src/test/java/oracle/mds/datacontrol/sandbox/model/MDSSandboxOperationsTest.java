/*
 * Exercises MDSSandboxOperations against the in-memory MDS store. It covers creating, listing and
 * destroying sandboxes, listing their changes, applying them to mainline with or without undo
 * support, and undoing or finalizing an apply. Each test registers a fresh MDSInstance with the
 * shared ADFContext, so the operations and the test's own Sandbox and MetadataStore lookups reach
 * the same empty store. Tests seed sandboxes through create, write customizations straight into
 * the returned Sandbox, then check mainline, labels and the listed wrapper metadata. Generated
 * labels carry a timestamp, so they are checked by prefix or pattern.
 */
package oracle.mds.datacontrol.sandbox.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSInstance;
import oracle.mds.exception.MDSRuntimeException;
import oracle.mds.naming.InvalidReferenceException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.ConcurrentDocChangeException;
import oracle.mds.persistence.MetadataStore;
import oracle.mds.sandbox.InvalidSandboxStateException;
import oracle.mds.sandbox.Sandbox;
import oracle.mds.sandbox.SandboxExistsException;
import oracle.mds.sandbox.SandboxNotFoundException;
import oracle.mds.versioning.LabelExistsException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class MDSSandboxOperationsTest
{
    private static final String PAGE = "/oracle/apps/Orders.jspx";

    private MDSInstance mMDS;
    private MetadataStore mStore;
    /**
     * Holds no MDS instance of its own; freshInstance registers mMDS with ADFContext before each
     * test, and the test expects the operations to act on that instance.
     */
    private final MDSSandboxOperations mOps = new MDSSandboxOperations();

    @BeforeEach
    public void freshInstance() throws Exception
    {
        // A new instance replaces the one in the static ADFContext, so sandboxes, labels and
        // mainline from an earlier test do not leak in. It must be set before getStore so that
        // mStore belongs to this instance.
        mMDS = new MDSInstance();
        ADFContext.getCurrent().setMDSInstanceAsObject(mMDS);
        mStore = mMDS.getStore(ns());
    }

    /**
     * Every package maps to "/" in this setup, and equal Namespace values give back the same
     * store, so this lookup reaches the store the operations use.
     */
    private Namespace ns() throws Exception
    {
        return mMDS.getPersistenceManager().getNamespaceMappingHelper()
                   .getNamespace(PackageName.createPackageName("/"), NamespaceRestriction.CUSTOMIZATIONS);
    }

    /**
     * Creates through the operations under test, then fetches the Sandbox object so a test can
     * write customizations into it. The description is the name plus " pages", which
     * listAvailableSandboxesMatchesAPrefix checks.
     */
    private Sandbox create(String name, String label) throws Exception
    {
        mOps.createSandboxWithMetadata(name, null, false, label, "alice", "comment", name + " pages");
        return Sandbox.getSandbox(mMDS, name, ns());
    }

    /**
     * Keeps the order of the returned list, so assertions on the names also check the listing
     * order.
     */
    private static List<String> names(List<SandboxMetadataWrapper> sandboxes)
    {
        return sandboxes.stream().map(SandboxMetadataWrapper::getName).collect(Collectors.toList());
    }

    @Test
    public void createSandboxGeneratesOrTakesTheLabel() throws Exception
    {
        // The blank label " " makes the operation generate one, shaped
        // mds_internal_create_sandbox_<name>_<yyyy-MM-dd_HH:mm:ss>. The empty package path "" is
        // accepted like null.
        String generated = mOps.createSandboxWithMetadata("sales", "", false, " ", "alice", null, null);
        assertTrue(generated.matches("mds_internal_create_sandbox_sales_\\d{4}-\\d{2}-\\d{2}_\\d{2}:\\d{2}:\\d{2}"), generated);
        assertEquals("release_1", mOps.createSandboxWithMetadata("hr", "/oracle/apps", true, "release_1", "bob", null, null));
        // The label release_1 already exists from the line above; reusing it is expected to
        // succeed and return the same name.
        assertEquals("release_1", mOps.createSandboxWithMetadata("it", "/oracle", false, "release_1", "bob", null, null));
        assertTrue(mStore.getLabels().keySet().containsAll(List.of(generated, "release_1")));
        // Listed alphabetically, not in creation order (sales, hr, it).
        assertEquals(List.of("hr", "it", "sales"), names(mOps.listAvailableSandboxes(null, null, false)));
    }

    @Test
    public void createSandboxRefusesBlankArgumentsAndTakenNames() throws Exception
    {
        // A blank sandbox name and an empty creator are both refused up front with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                     () -> mOps.createSandboxWithMetadata(" ", null, false, null, "alice", null, null));
        assertThrows(IllegalArgumentException.class,
                     () -> mOps.createSandboxWithMetadata("sales", null, false, null, "", null, null));
        create("sales", "release_1");
        // The name is taken, so this is refused even with a different label.
        assertThrows(SandboxExistsException.class,
                     () -> mOps.createSandboxWithMetadata("sales", null, false, "release_2", "bob", null, null));
        // The package path lacks a leading "/", so PackageName.createPackageName throws
        // InvalidReferenceException.
        assertThrows(InvalidReferenceException.class, () -> mOps.listAvailableSandboxes(null, "oracle/apps", true));
    }

    @Test
    public void destroySandboxDeletesOnlyAGeneratedLabel() throws Exception
    {
        // sales gets a generated label, while hr takes the caller's release_1.
        create("sales", null);
        create("hr", "release_1");
        mOps.destroySandbox("sales", null, false);
        mOps.destroySandbox("hr", null, false);
        assertTrue(mOps.listAvailableSandboxes(null, null, false).isEmpty());
        // Only release_1 is left, so destroying a sandbox deletes its generated creation label but
        // keeps one the caller supplied.
        assertEquals(List.of("release_1"), List.copyOf(mStore.getLabels().keySet()));
        assertThrows(IllegalArgumentException.class, () -> mOps.destroySandbox("", null, false));
        // The second destroy of the same name finds nothing.
        assertThrows(SandboxNotFoundException.class, () -> mOps.destroySandbox("sales", null, false));
    }

    @Test
    public void listAvailableSandboxesMatchesAPrefix() throws Exception
    {
        create("sales", "release_1");
        create("sales_eu", "release_1");
        create("hr", "release_1");
        // A plain name acts as a prefix and matches both sales and sales_eu.
        assertEquals(List.of("sales", "sales_eu"), names(mOps.listAvailableSandboxes("sales", null, false)));
        // % matches any run of characters, so "s%eu" matches sales_eu but not sales, which does
        // not end in "eu".
        assertEquals(List.of("sales_eu"), names(mOps.listAvailableSandboxes("s%eu", null, false)));
        // The empty pattern matches all three sandboxes, and hr sorts first.
        SandboxMetadataWrapper hr = mOps.listAvailableSandboxes("", null, false).get(0);
        // Joins the fields with spaces so that one assertion checks the name, label, description,
        // creator and the creation date as MM/dd/yyyy.
        assertEquals("hr release_1 hr pages alice " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()),
                     hr.getName() + " " + hr.getMainLineLabel() + " " + hr.getDescription() + " "
                     + hr.getCreatedBy() + " " + hr.getCreationDate());
    }

    @Test
    public void applySandboxToMainlineWritesItsChangesAndListsItApplied() throws Exception
    {
        Sandbox sales = create("sales", null);
        // Captured before the apply, because applying rebases the sandbox onto its post-merge
        // label, and getMainlineLabel would then return that label instead.
        String creationLabel = sales.getMainlineLabel().getName();
        sales.setCustomization(PAGE, "site", "global", "<skin/>");
        create("hr", "release_1");
        mOps.applySandboxToMainline("sales", null, false, false, "carol");

        // Mainline keys layers as "layerName/layerValue", so site and global become "site/global".
        assertEquals(Map.of("site/global", "<skin/>"), mStore.getMainline().get(PAGE));
        // The generated creation label is deleted by the apply.
        assertFalse(mStore.getLabels().containsKey(creationLabel));
        assertEquals(List.of("hr"), names(mOps.listAvailableSandboxes(null, null, false)));
        List<SandboxMetadataWrapper> applied = mOps.listAppliedSandboxes(null, null, false);
        assertEquals(List.of("sales"), names(applied));
        SandboxMetadataWrapper info = applied.get(0);
        assertEquals("carol " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()), info.getMergedBy() + " " + info.getMergedDate());
        // Generated pre- and post-merge labels both exist in the store after the apply.
        assertTrue(info.getPreMergeLabel().startsWith("mds_internal_preMerge_sales_"));
        assertTrue(info.getPostMergeLabel().startsWith("mds_internal_postMerge_sales_"));
        assertTrue(mStore.getLabels().keySet().containsAll(List.of(info.getPreMergeLabel(), info.getPostMergeLabel())));
        // The sandbox is now based on the post-merge label, which already holds its changes, so
        // nothing differs.
        assertTrue(mOps.listChanges("sales", null, false).isEmpty());
    }

    @Test
    public void listChangesGivesAddUpdateAndDeletePerLayer() throws Exception
    {
        // first is applied so that mainline holds site/global and user/alice before second is
        // created on a generated label of it.
        Sandbox first = create("first", "release_1");
        first.setCustomization(PAGE, "site", "global", "<skin/>");
        first.setCustomization(PAGE, "user", "alice", "<hide/>");
        mOps.applySandboxToMainline("first", null, false, false, "alice");

        Sandbox second = create("second", null);
        // Differs from the base content, so the change type is U.
        second.setCustomization(PAGE, "site", "global", "<skin name='blue'/>");
        // Null content for a layer the base has gives D.
        second.setCustomization(PAGE, "user", "alice", null);
        // A layer the base lacks gives A.
        second.setCustomization("/oracle/apps/Staff.jspx", "customizationclass", "org.cust.Employees", "<title/>");
        // Null content for a layer the base also lacks equals the base, so it yields no change and
        // Staff.jspx has one part only.
        second.setCustomization("/oracle/apps/Staff.jspx", "user", "bob", null);

        List<SandboxChange> changes = mOps.listChanges("second", null, false);
        // Documents come in name order: Orders.jspx sorts before Staff.jspx.
        assertEquals(List.of(PAGE, "/oracle/apps/Staff.jspx"),
                     changes.stream().map(SandboxChange::getMOName).collect(Collectors.toList()));
        // Flattens each document's part changes in order. Within Orders.jspx, "site/global" sorts
        // before "user/alice".
        List<String> details = changes.stream().flatMap(change -> change.getDetailedChanges().stream())
                                      .map(d -> d.getOperation() + " " + d.getMOPartType() + " "
                                                + d.getLayerName() + "=" + d.getLayerValue())
                                      .collect(Collectors.toList());
        assertEquals(List.of("U CUSTOMIZATION_LAYER site=global", "D CUSTOMIZATION_LAYER user=alice",
                             "A CUSTOMIZATION_LAYER customizationclass=org.cust.Employees"), details);
        assertThrows(SandboxNotFoundException.class, () -> mOps.listChanges("third", null, false));
    }

    @Test
    public void applyRefusesADocumentChangedInMainlineUnlessForced() throws Exception
    {
        create("first", "release_1").setCustomization(PAGE, "site", "global", "<a/>");
        // Both sandboxes are based on release_1, taken while mainline was empty.
        create("second", "release_1").setCustomization(PAGE, "site", "global", "<b/>");
        mOps.applySandboxToMainline("first", null, false, false, "alice");
        // first has since written Orders.jspx into mainline, so its content no longer matches
        // second's base label and a non-forced apply is refused.
        assertThrows(ConcurrentDocChangeException.class,
                     () -> mOps.applySandboxToMainline("second", null, false, false, "bob"));
        // The check runs before any label is taken or any layer is written, so mainline still
        // holds first's content.
        assertEquals(Map.of("site/global", "<a/>"), mStore.getMainline().get(PAGE));
        // With force set to true, the same apply goes through and overwrites the layer with <b/>.
        mOps.applySandboxToMainlineWithUndoSupport("second", null, false, "", "", "", "", "bob", true);
        assertEquals(Map.of("site/global", "<b/>"), mStore.getMainline().get(PAGE));
    }

    @Test
    public void applyWithUndoSupportTakesTheCallersLabels() throws Exception
    {
        create("sales", "release_1").setCustomization(PAGE, "site", "global", "<skin/>");
        // release_1 already exists as the sandbox's base label, so using it as the pre-merge label
        // fails. The operation wraps the LabelExistsException in an MDSRuntimeException.
        MDSRuntimeException taken = assertThrows(MDSRuntimeException.class,
            () -> mOps.applySandboxToMainlineWithUndoSupport("sales", null, false, "release_1", null, "after", null, "bob", false));
        assertInstanceOf(LabelExistsException.class, taken.getCause());
        // The label failure comes before any write, so mainline stays empty.
        assertTrue(mStore.getMainline().isEmpty());

        // The caller's names "before" and "after" are used as they are, rather than generated
        // ones.
        mOps.applySandboxToMainlineWithUndoSupport("sales", null, false, "before", "pre", "after", "post", "bob", false);
        SandboxMetadataWrapper info = mOps.listAppliedSandboxes("sales", null, false).get(0);
        assertEquals("before after bob", info.getPreMergeLabel() + " " + info.getPostMergeLabel() + " " + info.getMergedBy());
        assertEquals(Map.of("site/global", "<skin/>"), mStore.getMainline().get(PAGE));
        assertThrows(IllegalArgumentException.class,
                     () -> mOps.applySandboxToMainlineWithUndoSupport("sales", null, false, null, null, null, null, " ", false));
    }

    @Test
    public void undoPutsMainlineBackAndTheSandboxUpForApplyAgain() throws Exception
    {
        create("first", "release_1").setCustomization(PAGE, "site", "global", "<a/>");
        mOps.applySandboxToMainline("first", null, false, false, "alice");
        // Snapshot of mainline after first's apply, compared after the undo.
        String before = mStore.getMainline().toString();
        // second is based on a generated label taken after first's apply, so its base holds <a/>.
        create("second", null).setCustomization(PAGE, "site", "global", "<b/>");
        mOps.applySandboxToMainlineWithUndoSupport("second", null, false, "before", null, "after", null, "bob", false);

        mOps.undoApplySandboxToMainline("second", null, false, "bob", false);
        // The undo restores mainline from the pre-merge label "before".
        assertEquals(before, mStore.getMainline().toString());
        // The undo deletes the post-merge label "after".
        assertFalse(mStore.getLabels().containsKey("after"));
        SandboxMetadataWrapper second = mOps.listAvailableSandboxes("second", null, false).get(0);
        // The sandbox is available again, rebased on a generated post-rollback label.
        assertTrue(second.getMainLineLabel().startsWith("mds_internal_postRollback_second_"));
        // Mainline holds <a/> again while the sandbox still holds <b/>, so its change shows as an
        // update again.
        assertEquals("U", mOps.listChanges("second", null, false).get(0).getDetailedChanges().get(0).getOperation());
        assertTrue(mOps.listAppliedSandboxes(null, null, false).stream().noneMatch(s -> s.getName().equals("second")));

        // first was applied without undo support, so it has nothing to undo.
        assertThrows(InvalidSandboxStateException.class, () -> mOps.undoApplySandboxToMainline("first", null, false, "bob", false));
        assertThrows(IllegalArgumentException.class, () -> mOps.undoApplySandboxToMainline("second", null, false, null, false));
        mOps.destroySandbox("second", null, false);
        // Destroying deletes the generated post-rollback label, just as it deletes a generated
        // creation label.
        assertFalse(mStore.getLabels().containsKey(second.getMainLineLabel()));
    }

    @Test
    public void finalizeEndsTheUndoOption() throws Exception
    {
        create("sales", "release_1").setCustomization(PAGE, "site", "global", "<skin/>");
        mOps.applySandboxToMainlineWithUndoSupport("sales", null, false, "before", null, "after", null, "bob", false);
        mOps.finalizeApplySandboxToMainline("sales", null, false, "bob");
        // After finalizing, the apply can no longer be undone, and mainline keeps the change.
        assertThrows(InvalidSandboxStateException.class, () -> mOps.undoApplySandboxToMainline("sales", null, false, "bob", false));
        assertEquals(Map.of("site/global", "<skin/>"), mStore.getMainline().get(PAGE));
        // An empty finalizer and a null sandbox name are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mOps.finalizeApplySandboxToMainline("sales", null, false, ""));
        assertThrows(IllegalArgumentException.class, () -> mOps.finalizeApplySandboxToMainline(null, null, false, "bob"));
    }
}
