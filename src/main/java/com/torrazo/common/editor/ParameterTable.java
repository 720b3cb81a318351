package com.torrazo.common.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints advanced (non-configurable) parameter rows grey while the current preset is not custom.
 */
public class ParameterTable extends JTable {
    
    private static final long serialVersionUID = 1L;
    private Color customGrey = new Color(230,230,230);
    
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // We want to change the background color of rows for advanced parameters based on the preset type.
        Component c = super.prepareRenderer(renderer, row, column);

        // Change back ground color depending on the preset type.
        if (!isCellSelected(row, column)) {
            ParameterModel pm = (ParameterModel) getModel();
            ParameterInfo pInfo = ((Parameter)pm.getParameterList().get(row)).getParameterInfo();
            Preset currentPreset = pm.getCurrentPreset();
                
            // If parameter is advanced and preset is not custom, change the color to grey.
            if ((!pInfo.isConfigurable()) && (!currentPreset.isCustom())){
                c.setBackground(customGrey);
            } else {
                // White is set explicitly because the renderer component is reused across cells,
                // and grey would otherwise carry over to other rows.
                c.setBackground(Color.WHITE);
            }            
        }
    
        return c;
    }

}
