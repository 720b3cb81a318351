/*
 * Strips comments from files in place: paths given to addFile are queued, directories are expanded
 * into their children, and each regular file goes to the first registered CommentStripper that
 * accepts it. Before a file is rewritten, it can be copied into a zip archive. It is then renamed
 * to a .bak sibling that the stripper reads while writing the original path, and the .bak is
 * deleted only once the output exists.
 */
package altera.stripComments;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

public class ProcessFile {
	/**
	 * Work queue that process() consumes; each directory taken from it appends its children to the
	 * tail, so the tree is walked breadth first.
	 */
	private LinkedList<File> files  = new LinkedList<File>();
	private ZipBackup        backup;
	private Vector<CommentStripper> processors = new Vector<CommentStripper>();
	
	public ProcessFile() throws IOException {
	        this(null);
	}
	
	public ProcessFile(File backupFile) throws IOException {
	        // Registered first, so findProcessor always picks it for names it accepts, and
	        // strippers added later only see the remaining files.
	        addCommentStripper(new TclProcessor());
	        if (null != backupFile)
	                backup = new ZipBackup(backupFile);
	        else backup = null;
	}
	    
	public void addCommentStripper(CommentStripper cs) {
	        processors.add(cs);
	}
	    
	/**
    * find the processor for this file
    * @return <code>null</code> if no processor is found otherwise it the first processor that should process this file.
    */
   public CommentStripper findProcessor(File f) {
       for (CommentStripper cs : processors) 
           if (cs.isProcessable(f)) return cs;
       
       return null;
   }
	    
	/**
	 * print the command line usage
	 */
	public static void usage() {
	        System.out.println("Usage processFile backup.zip file1 file2 dir1 file3 dir4... ");
	}
	    
	
	public void addFile(File f) {
	        files.add(f);
	}
	    
	public void process() throws IOException {
	        try {
	                while (!files.isEmpty()) {
	                File f = files.removeFirst();
	                if (f.isDirectory()) {
	                        File [] sons = f.listFiles();
	                        for (int i = 0 ; i < sons.length ; i++) files.add(sons[i]);
	                }
	                else if ( f.isFile() ) {
	                        try {
	                                CommentStripper cs = findProcessor(f);
	                                if (null != cs) {
	                                // addToBackup reports failures as RuntimeException, which the
	                                // IOException handler below does not catch, so it ends
	                                // process() while the finally block still closes the zip.
	                                if (backup != null) backup.addToBackup(f);
	                                // If a .bak already exists, the file is skipped before the
	                                // rename, so an earlier copy is never overwritten; the
	                                // IOException is caught below and the loop goes on.
	                                File in = new File(f.getAbsolutePath()+".bak");
	                                if (in.exists())
	                                throw new IOException("Backup file already exists:" + in);
	                                if (!f.renameTo(in))
	                                throw new IOException("rename failed");
	                                cs.process(in,f);
	                                if (!f.exists())
	                                throw new IOException("File " + f + "was not created by " + cs + 
	                                                " not deleting backup. stop");
	                                in.delete(); // delete the backup if everything was successful
	                                }
	                        }
	                        catch (IOException x) {
	                                x.printStackTrace();
	                        }
	                }
	                else System.err.println("WARNING: " + f + "is not a directory or normal file");
	                }
	                for (CommentStripper c : processors) {
	                }
	        }
	        finally {
	                if (backup != null)
	                        backup.close();
	        }
	}

    public static void main(String[] args) throws IOException {
		if (args.length < 2) { usage(); return; }
		
		ProcessFile pf = new ProcessFile(new File(args[0]).getAbsoluteFile());
		
		for (int i = 1 ; i < args.length ; i++) 
		        pf.addFile(new File(args[i]));
		
		pf.process();
	
	}

	
}
