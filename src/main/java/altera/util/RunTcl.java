package altera.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs a tcl script with the Quartus tclsh. 
 * The script file is passed to tclsh and its stdout is returned 
 * unless the script writes to stderr or returns a non-zero return code. 
 * Then an exception is thrown that has both stdout & stderr in it.
 * <p>
 * 
 * All output written to stderr is considered a failure (even if the script returns 0).
 */
public class RunTcl {


	private final File file;

    private final File dir;
	private final String[] args;
	
	public RunTcl(File tclFile) {
		this(tclFile, null, null);
	}
	/**
	 * 
	 * @param tclFile The script to run
	 * @param execDir the directory to execute in; the script's directory when null
	 * @param args extra arguments passed to the script; none when null
	 */
	public RunTcl(final File tclFile, final File execDir, final String[] args){
        if (tclFile == null)
            throw new NullPointerException();
		this.file = tclFile;

        // With no parent directory, dir is null and exec runs in the current working directory.
        this.dir = execDir == null ? tclFile.getParentFile() : execDir;
        this.args = args == null ? new String[0] : args;
	}

    /**
     * @throws ErrorInTcl In the event that the script returns a non-zero return code or outputs to stderr
     */
    public String run() throws ErrorInTcl {
        try {
			String[] cmd = new String[ args.length  + 2];
			cmd[ 0 ] = QuartusExecutables.getDefaultQuartusExecutables().getTclshCmd().getAbsolutePath();
			cmd[ 1 ] =file.getAbsolutePath();
			for ( int i = 0; i < args.length; i ++ ){
				cmd[ i + 2] = args[i];
			}
			// A null env makes the child inherit this process's environment.
			String[] env = null;
			File directory = dir;
			Process p = Runtime.getRuntime().exec(cmd, env, directory);
			// Both streams are drained on their own threads so the script cannot block on a full
			// pipe while waitFor is pending.
			Capture out = new Capture(p.getInputStream());
			Capture err = new Capture(p.getErrorStream());
			Thread ot = new Thread(out);
			Thread et = new Thread(err);
			ot.start();
			et.start();
			int ret = p.waitFor();
			// The joins ensure all output has been read before it is inspected.
			ot.join();
			et.join();
			/**
			 * if output is printed to stderr *at all* we are considering that a failure. 
			 */
			String stderr = err.getRes();
			// Stderr is checked before the return code. When both fail, the exception carries the
			// stderr text.
			if ( ! stderr.equals("")){
				System.out.println("throwing stderr!= \"\" stdout was:"+out.getRes());
				throw new ErrorInTcl(stderr,out.getRes(),ret);
			}
			if ( ret != 0){
				System.out.println("throwing ret!=0 stdout was:"+out.getRes());
				throw new ErrorInTcl("Tcl Script returned non-zero",out.getRes(),ret);
			}
			return out.getRes();
		} catch (IOException e) {
			// A return code of -1 marks a launch or I/O failure rather than a script result.
			throw new ErrorInTcl(e.toString(), "", -1);
		} catch (InterruptedException e) {
			// This restores the interrupt flag for the caller before the failure is reported.
			Thread.currentThread().interrupt();
			throw new ErrorInTcl(e.toString(), "", -1);
		} 
    }

	class Capture implements Runnable{
		private final Reader in; 
		/**
		 * Appended on the capture thread and read after join.
		 */
		private final StringBuffer res = new StringBuffer("");
		Capture(InputStream in){
			// Decoded with the platform default charset.
			this.in = new InputStreamReader(in);
		}
		public void run() {
			char[] buf = new char[1024];
			int len = 0;
			try {
				while( (len = in.read(buf)) != -1)
					res.append(buf, 0, len);
			} 
			catch(IOException e) {
				// A read error becomes part of the captured text. On stderr, this makes the run
				// count as failed.
				res.append("\n\nIOEXCEPTION\n"+e);
			}
		}
		public String getRes(){
			return res.toString();
		}
	}
}
