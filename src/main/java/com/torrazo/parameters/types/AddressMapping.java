/*
 * Enumerates two orderings of chip, row, bank and column address fields; toString maps each
 * constant to a fixed hyphenated upper-case label, such as CHIP-ROW-BANK-COL.
 */
package com.torrazo.parameters.types;

public enum AddressMapping {
   /**
    * Maps to Chip--Row--Bank--Column
    */
   CHIP_ROW_BANK_COL,
   /**Maps to Chip--Bank--Row--Column
    *
    */

   CHIP_BANK_ROW_COL;

   @Override
   public String toString () {
      String string = "";

      switch (this) {
         case CHIP_ROW_BANK_COL:
            string = "CHIP-ROW-BANK-COL";
            break;

         case CHIP_BANK_ROW_COL:
            string = "CHIP-BANK-ROW-COL";
            break;
      }

      return string;
   }
}
