package com.torrazo.debugGUI;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * A "spell breaker" Memory Mapped interface.
 *
 * <p> Implements the MMI interface by allowing the user to read and write 4-byte words to the address and data corresponding to Spell Breaker data.
 *
 */
public class MmiSpellBreaker implements MMI {

    Map<Integer, Integer> addressMap; //holds the address map
    private final Object lock = new Object(); //our object's lock

    /**
     * Reads up to eight hex digits as unsigned, so "FFFFFFFF" becomes -1. A minus sign or more
     * digits throws NumberFormatException.
     */
    private static Integer parseHex(String in){
    // We take a radix 16 string and turn it into Integer
        return Integer.parseUnsignedInt(in, 16);
    }

    /**
     * Blank lines and lines starting with '#' are skipped. Every other line must have exactly four
     * fields, and only the third and fourth are used.
     */
    private static Map<Integer, Integer> makeAddressMap(Reader r) throws IOException{
        LineNumberReader lnr = new LineNumberReader(r); //tracks line numbers for error messages

        Map<Integer, Integer> addressMap = new HashMap<Integer, Integer>(); //the map

        String line = null;
        while( (( line = lnr.readLine() ) != null ) ){ //iterate through line-by-line
            line = line.trim(); //make each string be trimmed of whitespace
            if (line.startsWith("#") || line.isEmpty()){ //comment or blank line in hexer
                continue;                //continuing ignores the line and goes to the next.
            }
            // The line is already trimmed, so the split never yields an empty leading field.
            String[] split = line.split("\\s+"); //split by whitespace
            if (split.length != 4) {
                String err_message = "Hexer format violation on line " + lnr.getLineNumber() + " : "+
                    " Incorrect number of fields."; //Hexer lines have four whitespace-separated fields: the third is the address, the fourth the data.
                HexerFormatException new_e= new HexerFormatException(err_message);
                throw new_e;
            }
            try {
                Integer address = parseHex(split[2]); //get address, in hex
                Integer data = parseHex(split[3]); //get data, in hex
                // A repeated address keeps the value from the later line.
                addressMap.put(address, data );    //insert address and data into the map
            } catch (NumberFormatException e){
                String message = "Hexer format violation on line " + lnr.getLineNumber() + " : " + e.getMessage();
                HexerFormatException new_e = new HexerFormatException(message);
                throw new_e;
            }
        }
        return addressMap; //return the created address map.
    }


    /** Parses the given spell breaker contents into the address map.
     */
    MmiSpellBreaker(Reader contents) throws IOException{
        this.addressMap = makeAddressMap(contents); //create the address map
    }


    // Get the value at the given key's address (or 0x00 if the address is not contained in the map).
    public int read(int key) {
        // Addresses not in the file read as 0, and writing to them adds them to the same map.
        Integer value = this.addressMap.get(key); //read data point from the address map

        if (value == null) //if nothing there, return 0x00
        {
            return 0;
        }
        else
        {
            return value;
        }
    }

    //Write a new value in the given address (or append a new data/address point if the address is not contained in the file).
    public void write(int key, int value) {
        this.addressMap.put(key,value); //put new data into the address map
    }

    public Object getMutex() { //lock shared by callers to serialize access to this MMI
        return lock;
    }

    public void close() {
        //nothing to release
    }

}
