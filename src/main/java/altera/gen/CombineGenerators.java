/*
 * Runs a list of HDL generators as one. Each configuration call is passed on to the children, and
 * generateHDL runs them in list order. Calls of the IModuleGenerateFromIPTB2 interface reach only
 * the children that implement it, while language and destination settings reach every child. A
 * child's RuntimeException either stops the run at once or, when WorkArounds allows failed files,
 * is held until every child has run and then rethrown.
 */
package altera.gen;

import altera.util.Utils;
import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IQuartusSynthLink;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.util.IModuleGenerateFromIPTB;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class CombineGenerators implements IModuleGenerateFromIPTB2 {
        /**
         * The children, in the order they run.
         */
        private final List<IModuleGenerateHDL> children;

        /**
         * Keeps the given list itself, so later add() calls also change the caller's list.
         */
        public CombineGenerators(List<IModuleGenerateHDL> children) {
            this.children = children;
        }

        public CombineGenerators() {
            children = new Vector<IModuleGenerateHDL>();
        }

        public void add(IModuleGenerateHDL gen) {
            children.add(gen);
        }
        
        /**
         * Always reports that generation is not cancelled.
         */
        public boolean cancelGeneration() {
            return false;
        }

        @Override
        public void setSimulationOutput(boolean b, IModuleGenerateHDL.HDLLanguage language) {
            // Children without the extended interface are skipped without notice.
            for (IModuleGenerateHDL child: children) {
                if (child instanceof IModuleGenerateFromIPTB2) {
                    ((IModuleGenerateFromIPTB2) child).setSimulationOutput(b, language);
                }
            }
        }
        
        @Override
        public void setQuartusProject(File string) {
            for (IModuleGenerateHDL child: children) {
                if (child instanceof IModuleGenerateFromIPTB2) {
                    ((IModuleGenerateFromIPTB2) child).setQuartusProject(string);
                }
            }
        }
        
        public void setQuartusRootdir(File quartusRootdirectoryFile) {
            // Intentionally does nothing.
        }

        public void setFilesToSkipGeneration(Collection<String> filenames) {
            // Intentionally does nothing.
        }

        @Override
        public void setGenerationLanguage(IModuleGenerateHDL.HDLLanguage language) {
            // Sent to every child, since this call is part of the base interface.
            for (IModuleGenerateHDL child: children) {
                child.setGenerationLanguage(language);
            }
        }

        @Override
        public void setDestinationPaths(File directory, File synthesis_subdirectory) {
            for (IModuleGenerateHDL child: children) {
                child.setDestinationPaths(directory, synthesis_subdirectory);
            }
        }

        @Override
        public void generateHDL(String outputName, IMessageLogger logger,
                IQuartusSynthLink reporter) {
            // Logs the children with 1-based numbers before any of them runs, e.g. "1:first" and
            // then "2:second".
            Utils.debug(logger, "CombineGenerator running " + this.children.size() + " generators:");
            int count = 1;
            for(IModuleGenerateHDL child: children) {
                Utils.debug(logger, "" + count + ":" + child.toString());
                count++;
            }
            
            RuntimeException heldException = null;
            for(IModuleGenerateHDL child: children) {
                try {
                    // Flushing both streams before and after each child keeps that child's console
                    // output apart from the next child's.
                    System.err.flush();
                    System.out.flush();

                    child.generateHDL(outputName, logger, reporter);
                    
                    System.err.flush();
                    System.out.flush();
                } catch (RuntimeException e) {
                    // This branch is reached only when failures may be held, because otherwise the
                    // first exception is thrown right after its child. Later errors are printed,
                    // but only the first is thrown.
                    if (heldException != null) {
                        // If we have encountered multiple exceptions, it's bad
                        // news (maybe it's reasonable, but this hasn't been checked)
                        System.err.flush();
                        System.out.flush();
                        Utils.debug(logger, "Warning: second error detected in CombineGenerators. First error will be thrown later. This error was:");
                        e.printStackTrace(System.err);
                        System.err.flush();
                    } else {
                        // The first failure is kept whatever the workaround setting is; the
                        // warning is logged only when holding is allowed.
                        heldException = e;
                        if (WorkArounds.allowGenerationOfFilesToFail()) {
                            System.err.flush();
                            System.out.flush();
                            Utils.debug(logger, "Warning: Generation of " + child + " failed. Holding exception until all generation has finished");
                        }
                    }
                }
                
                // Checked after every child, so with holding off the first failure ends the loop
                // and later children never run.
                if (heldException != null) {
                    if (!WorkArounds.allowGenerationOfFilesToFail()) {
                        // We have encountered an exception and the "hold on to the exception
                        // until all generation has finished" feature hasn't been enabled
                        // so we throw an exception
                        throw heldException;
                    }
                }
            }
            
            // With holding on, the first failure surfaces here after all children have run, e.g.
            // if children 2 and 3 of 4 fail, child 4 still runs and child 2's exception is thrown.
            if (heldException != null) {
                throw heldException;
            }
        }

        @Override
        public void enableGreybox(boolean data) {
            for (IModuleGenerateHDL child: children) {
                if (child instanceof IModuleGenerateFromIPTB2) {
                    ((IModuleGenerateFromIPTB2) child).enableGreybox(data);
                }
            }
        }

        @Override
        public void setFilesToGenerate(
                Collection<IModuleGenerateFromIPTB.EIPTBFileType> fileTypes) {
            for (IModuleGenerateHDL child: children) {
                if (child instanceof IModuleGenerateFromIPTB2) {
                    ((IModuleGenerateFromIPTB2) child).setFilesToGenerate(fileTypes);
                }
            }
        }
    }
