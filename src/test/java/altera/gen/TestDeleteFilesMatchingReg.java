/*
 * Checks that DeleteFilesMatchingReg removes from a directory only the files whose whole name
 * matches its regex, using a temporary directory of four empty files.
 */
package altera.gen;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class TestDeleteFilesMatchingReg extends TestCase {

    /**
     * The old per-family files of a wrapper are deleted, as phy/S2GenerateHDL
     * asks; the whole name must match, other files stay.
     */
    public void testDeletesOnlyMatchingFiles() throws IOException, GenerateFailed {
        // createTempFile only reserves a unique name; the file is deleted and a directory made in
        // its place.
        File dir = File.createTempFile("deletefiles", "");
        dir.delete();
        dir.mkdir();
        // Only the first name should match: the second has an extra _pll, the third lacks _sii and
        // the fourth has a different prefix.
        String[] names = { "mem_alt_mem_phy_sii.v", "mem_alt_mem_phy_pll_sii.v", "mem_alt_mem_phy.v", "other_alt_mem_phy_sii.v" };
        for (String name : names) {
            new File(dir, name).createNewFile();
        }

        // The regex is wrapFilename's result followed by "_sii.*"; the assertions below expect it
        // to match mem_alt_mem_phy_sii.v alone.
        new DeleteFilesMatchingReg(VelocityGenerator.wrapFilename("alt_mem_phy", "mem") + "_sii.*").generate(dir);

        assertFalse(new File(dir, "mem_alt_mem_phy_sii.v").exists());
        assertTrue(new File(dir, "mem_alt_mem_phy_pll_sii.v").exists());
        assertTrue(new File(dir, "mem_alt_mem_phy.v").exists());
        assertTrue(new File(dir, "other_alt_mem_phy_sii.v").exists());

        // Removes the remaining files first, because File.delete fails on a directory that is not
        // empty.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }
}
