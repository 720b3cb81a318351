package com.torrazo.debugGUI;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * An "Intel HEX" MMI.
 *
 * <p> Implements the MMI interface by allowing the user to read and write 4-byte words to the address and data corresponding to the Intel HEX file data.
 *
 */
public class MmiIntelHex implements MMI {

    private Map<Integer, Integer> addressMap; //holds the address map
    private static int HEX_RADIX = 16;        //radix for the Intel HEX format

    private final Object lock = new Object(); //our object's lock

    /**
     * Reads records until a type 01 record or the end of input, so lines after type 01 are never
     * parsed. Every line must start with ':' after trimming.
     */
    private static Map<Integer, Integer> makeAddressMap(Reader r) throws IOException{
        LineNumberReader lnr = new LineNumberReader(r); //tracks line numbers for error messages

        Map<Integer, Integer> addressMap = new HashMap<Integer, Integer>(); //the map

        String line = null;
        while( (( line = lnr.readLine() ) != null ) ){ //iterate through line-by-line
          line = line.trim(); //make each string be trimmed of whitespace

          if (line.charAt(0) != ':'){
            String errMsg = "Expected \":\" as first character of line " + lnr.getLineNumber();
            throw new IntelHexFormatException(errMsg);  //Invalid format: Intel HEX requires that line BEGINS with a colon (:)
          }
          try {
            //INTELHEX format: [Colon][DataBytes][Address][Type][DataDataDataData]*(n/4)[CheckSum]
            String dataBytes = line.substring(1, 3);   //length of data
            String type = line.substring(7, 9);        //type (currently only supports 00 (data) and 01 (EOF) types)
            String addressString = line.substring(3, 7);    //address, in hex
            String data = line.substring(9, line.length()-2); //data, in hex

            // Example: ":08001000AABBCCDD11223344xx" holds 8 bytes at 0x0010 and stores key 0x10
            // -> 0xAABBCCDD and key 0x11 -> 0x11223344.
            if (Integer.parseInt(type, HEX_RADIX) == 0) {             // if it is message type 00 (regular)
              //ignore checksum
              int dataBytesInt = Integer.parseInt(dataBytes, HEX_RADIX);     //get the number of bytes of data
              // Zero-length records are rejected too, so every accepted data record yields at
              // least one word.
              if ((dataBytesInt <= 0) || ((dataBytesInt)%4 != 0)) {
                String errMsg = "Data width is 4-bytes but data length is " + dataBytesInt + "-bytes " +
                                  "(not a multiple of 4 bytes) on line " + lnr.getLineNumber() + ".";
                throw new IntelHexFormatException(errMsg);
              }

              int addr = Integer.parseInt(addressString, HEX_RADIX);         //get the address, in hex
              for (int i = 0; i*4 < dataBytesInt; i++) {                     //loop through all 4-byte data chunks
                // Word i is hex characters 8i to 8i+8 of the data field. Parsing as a long and
                // then narrowing lets "FFFFFFFF" load as -1 instead of failing an int parse.
                int thisData = (int) Long.parseLong(data.substring(4*i*2, 4*i*2 + 8), HEX_RADIX);
                // Keys step by one per word, not by four per byte. A repeated key keeps the value
                // from the later record.
                addressMap.put(addr+i,thisData);
              }
            } else if (Integer.parseInt(type, HEX_RADIX) == 1) {      // if it is message type 01 (EOF), finish
              break;
            } else { //other types are unsupported: error
              throw new IntelHexFormatException("Unsupported record type \"" + type + "\" on line " + lnr.getLineNumber() + ".");
            }
          } catch (IndexOutOfBoundsException e){ //from "substring"
            IntelHexFormatException new_e = new IntelHexFormatException("Line " + lnr.getLineNumber() + " is formatted incorrectly.");
            throw new_e; //couldn't parse the line because it did not follow INTELHEX format -> throw INTELHEX exception
          } catch (NumberFormatException e){
            IntelHexFormatException new_e = new IntelHexFormatException("Line " + lnr.getLineNumber() + " is formatted incorrectly.");
            throw new_e; //couldn't parse integer correctly -> throw INTELHEX exception
          }
        }
        return addressMap; //return the created address map.
    }

    /** Parses the given Intel HEX contents into the address map.
     */
    MmiIntelHex(Reader contents) throws IOException{
        addressMap = makeAddressMap(contents); //create the address map
    }

    // Get the value at the given key's address (or 0x00 if the address is not contained in the map).
    public int read(int key) {
        Integer value = addressMap.get(key); //read data point from the address map

        if (value == null) //if nothing there, return 0x00
          return 0;
        else
          return value.intValue();
    }

    //Write a new value in the given address (or append a new data/address point if the address is not contained in the file).
    public void write(int key, int value) {
        addressMap.put(key,value); //put new data into the address map
    }

    public Object getMutex() { //lock shared by callers to serialize access to this MMI
        return lock;
    }

    public void close() {
        //nothing to release
    }
}
