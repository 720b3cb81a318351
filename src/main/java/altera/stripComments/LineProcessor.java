package altera.stripComments;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A comment stripper that works line by line: every line of the input is
 * handed to processLine, which writes what is kept to the output.
 */
public abstract class LineProcessor implements CommentStripper {

	public void process(File in, File out) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(in));
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(out));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					processLine(line, bw);
				}
			} finally {
				bw.close();
			}
		} finally {
			br.close();
		}
	}

	protected abstract void processLine(String line, BufferedWriter bw) throws IOException;
}
