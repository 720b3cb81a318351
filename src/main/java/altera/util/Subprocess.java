package altera.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for java Process that drains the process's stdout and
 * stderr on separate threads, so the process does not block on full
 * output pipes.
 * 
 *
 */
public class Subprocess {
    private Process p;
    private Capture stdout;
    private Capture stderr;

    private boolean resultReady = false;

    /**
     * Volatile because capture threads clear it on a read error. After that, the getters return
     * empty results.
     */
    private volatile boolean ok = true;
    private IOException failure = null;
	private String[] cmd;
	private String[] envp;
	private File workingdir;

    public Subprocess(String[] cmd, String[] envp, File workingdir) {
        try {
			this.cmd = cmd;
			this.envp = envp;
			// A null environment becomes an explicit copy of the current one, so it can be
			// reported in HostileProcessException.
			if ( this.envp== null){
				Map<String, String>temp = System.getenv();
				List<String> strs = new ArrayList<String>();
				for ( String k  : temp.keySet()){
					strs.add(k+"="+temp.get(k));
					
				}
				this.envp = strs.toArray(new String[0]);

			}
			this.workingdir = workingdir;
			if ( this.workingdir == null)
			 this.workingdir =  new File(System.getProperty("user.dir")) ;
			
			
			p = Runtime.getRuntime().exec(this.cmd, this.envp, this.workingdir);
            stdout = new Capture(p.getInputStream());
            stderr = new Capture(p.getErrorStream());
            stdout.start();
            stderr.start();
        } catch (IOException e) {
            // A launch failure is stored rather than thrown. runOk() is then false, waitFor
            // returns -1, and the getters return empty results.
            failure = e;
            ok = false;
        }
    }

    public int waitFor() throws InterruptedException {
        if (runOk()) {
            int ret = p.waitFor();

            // Joining after exit ensures the capture buffers are complete before resultReady
            // allows reads.
            stderr.join();
            stdout.join();
            resultReady = true;
            return ret;
        } else {
            return -1;
        }
    }

    /*
     * single arity convenience method - forwards to more general method.
     */
    public int waitForHostile(long maxRun) throws HostileProcessException, IOException, InterruptedException{
  	return waitForHostile(maxRun,new File[0]);
    }

    /**
     * Waits up to maxRunTime milliseconds for the process to terminate. If it
     * is still running by then, it is destroyed and a HostileProcessException
     * holding its command, environment, working directory, inputs and output
     * is thrown.
     *
     * This method should be used when one does not trust the subprocess to actually be 
     * reliable.
     * 
     * 
     * @param tmpInputs If the process hangs, this specifies what was in the execution directory 
     * that caused the process to fail.
     * 
     * @returns The return code, or -1 if the process could not be started.
     * @throws HostileProcessException in the event that the process does not finish in time.
     */
    public int waitForHostile(long maxRunTime, File[] tmpInputs) throws HostileProcessException, IOException, InterruptedException {
    	long timeElapsed = 0;
    	/* Integer set after exit code to check for normal or abnormal termination */
		Integer exitVal = null;
		// The poll interval is a fifth of the limit, capped at MAX_DELTA. For example, 500 ms
		// polls every 100 ms, while 10000 ms polls every 250 ms, about 40 times.
		long sleepTime = maxRunTime / 5;
		/* Limit a cap of 250 ms */
		if (sleepTime > MAX_DELTA)
			sleepTime = MAX_DELTA;

		if (runOk()) {
			do {
				try {
					/*
					 * If the process isn't dead, then an
					 * IllegalThreadStateException will be thrown. Otherwise,
					 * get the exit value and break free from do-while.
					 */
					exitVal = p.exitValue();
				} catch (IllegalThreadStateException e) {
					/* Null tells us the process is still alive */
					exitVal = null;
					// Only sleep time is counted, so the real wait can run slightly over
					// maxRunTime.
					timeElapsed += sleepTime;
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e1) {
						// An interrupt during the sleep is printed and polling continues.
						e1.printStackTrace();
					}			}
			} while (exitVal == null && timeElapsed < maxRunTime);

			/* Incomplete exit value means a hung process */
			resultReady = true;
			if (exitVal == null) {
				/* Task to destroy stalled process */
				p.destroy();
				// Joining after destroy lets the exception carry whatever output was produced
				// before the kill.
				stderr.join();
				stdout.join();
				throw new HostileProcessException(this.cmd,this.envp,this.workingdir,tmpInputs,stdout.resultBytes(),stderr.resultBytes(),"Error.");
			}
			stderr.join();
			stdout.join();
		} else {
			exitVal = -1;
		}
		// exitVal is -1 when the process never started.
		return exitVal.intValue();
	}
    		/**
	 * Maximum delta between execution checking 250ms.
	 */
	static final long MAX_DELTA = 250;

    public boolean runOk() {
        return ok;
    }

 
    public IOException getError() {
        return failure;
    }

    public String getStdout() {
        if (!runOk())
            return "";

        if (!resultReady)
        	throw new RuntimeException("Illegal state: haven't called waitFor yet");
        return stdout.resultString();
    }

    public String getStderr() {
        if (!runOk())
            return "";

        if (!resultReady)
        	throw new RuntimeException("Illegal state: haven't called waitFor yet");
        return stderr.resultString();
    }
    
    public byte[] getStdoutBytes() {
    	if(!runOk()) return new byte[0];

    	if(!resultReady)
    		throw new RuntimeException("Illegal state: haven't called waitFor yet");
    	return stdout.resultBytes();
    }
    
    public byte[] getStderrBytes() {
    	if(!runOk()) return new byte[0];

    	if(!resultReady)
    		throw new RuntimeException("Illegal state: haven't called waitFor yet");
    	return stderr.resultBytes();
    }

    class Capture extends Thread{
        /**
         * The buffer starts at 8 bytes and doubles. A first full 1024-byte read grows it
         * 8→16→…→1024.
         */
        private volatile byte[] buffer = new byte[8];  
        private volatile int offset = 0;
        private InputStream in;

        public Capture(InputStream stream) {
            in = stream;
        }

        private void makeAvailable(int len) {
            if (buffer.length - offset < len) {
                int realloc_len = buffer.length;
                while (realloc_len < offset + len) {
                    //prevent heap exception when byte buffer gets too big.
                    if(realloc_len > (1<<30) - 1)
                        throw new RuntimeException("required buffer too big");
                    realloc_len *= 2;
                }
                byte[] new_buffer = new byte[realloc_len];
                System.arraycopy(buffer, 0, new_buffer, 0, offset);
                buffer = new_buffer;
            }
            // Post-condition: after growth, len bytes must fit after offset.
            if (buffer.length - offset < len)
                throw new RuntimeException("assert");
        }

        public void run() {
            int len = 0;
            byte[] temp_buffer = new byte[1024];
            try {
                while ((len = in.read(temp_buffer)) != -1) {
                    makeAvailable(len);
                    System.arraycopy(temp_buffer, 0, buffer, offset, len);
                    offset += len;
                }
            } catch (IOException e) {
                // A read error marks the whole run as not ok.
                ok = false;
            }
        }

        public String resultString() {
            // Decoded with the platform default charset.
            return new String(buffer,0,offset);
        }
        public byte[] resultBytes() {
        	// Returns a copy trimmed to the bytes actually read.
        	byte[] res = new byte[offset];
        	System.arraycopy(buffer,0,res,0,offset);
        	return res;
        }
    }






}
