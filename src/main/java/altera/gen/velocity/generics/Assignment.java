package altera.gen.velocity.generics;

/**
 * Represents an assignment
 * @description Assignment
 */
public class Assignment {
	
	private String name;
	private String bitPattern;

	public Assignment(String name, String bitPattern) {
		super();
		this.name = name;
		this.bitPattern = bitPattern;
	}
	
	public String getBitPattern() {
		return bitPattern;
	}

	public String getName() {
		return name;
	}

	public Assignment(String name, int value, int width) {
		super();
		this.name = name;
		// Integer.toBinaryString gives no leading zeros, and a negative value gives all 32 bits.
		// Example: value 5 at width 3 gives "101", and value 7 at width 9 gives "000000111".
		this.bitPattern = Integer.toBinaryString(value);
		
		// Corrects the bitPattern to have the requested number of bits
		this.bitPattern = pad(bitPattern, width);
	}

	private String pad(String bs, int width) {
		// Left-pads with zeros up to width. It throws if the pattern is already longer, for
		// example "101" at width 2.
		if (bs.length()==width){
			// do nothing
		} else if (bs.length()>width) {
			throw new RuntimeException("Width of "+bs+" is already greater than "+width+". Unable to pad zeroes");
		} else {
			// fix the bitPattern to have the requested size
			String withZeroes = bs;
			int i;
			for (i=0; i<width-bs.length(); i++) {
				withZeroes = "0" + withZeroes;
			}
			bs = withZeroes;
		}
		return bs;
	}
	


	
}
