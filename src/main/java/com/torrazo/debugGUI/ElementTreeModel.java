/*
 * Adapts the application state's current interface to Swing's TreeModel. The root is fetched from
 * AppState on every call, and each child lookup first reduces a node with getBestParse, so a list
 * node is represented by its last entry. Only nodes whose reduced form is a Branch have children,
 * taken from its getChildren list. The constructor registers an inner listener for MAJOR changes,
 * which tells every registered TreeModelListener that the structure under the root changed, so the
 * JTree reloads from the new interface.
 */
package com.torrazo.debugGUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
TreeModel presenting the elements of the current interface in a JTree.
Nodes that are instanceof Branch have children; all others are leaves.
*/
public class ElementTreeModel implements TreeModel {
    private AppState appState;
    private ArrayList<TreeModelListener> listeners;
    private HWChangedListener changeListener = new ChangeListener();
    
    public ElementTreeModel(AppState appState) {
        listeners = new ArrayList<TreeModelListener>();
        this.appState = appState;
        // Ensure we know when the interface changes and inform listeners
        appState.addChangedListener(AppState.EChangeType.MAJOR, changeListener);
    }
    
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    /**
     * Indexes into the branch's child list, so an index outside it throws; a leaf parent yields
     * null.
     */
    public Object getChild(Object o, int i) {
        if (getBestParse(o) instanceof Branch) {
            return ((Branch)getBestParse(o)).getChildren().get(i);
        }
        return null;
    }

    public int getChildCount(Object o) {
        if (getBestParse(o) instanceof Branch) {
            return ((Branch)getBestParse(o)).getChildren().size();
        }
        return 0;
    }

    /**
     * For a branch, indexOf gives -1 when the child is not in its list.
     */
    public int getIndexOfChild(Object o, Object o1) {
        if (getBestParse(o) instanceof Branch) {
            return ((Branch)getBestParse(o)).getChildren().indexOf(o1);
        }
        return 0;
    }

    /** 
     * If the node is a list of parses, use its last entry, which is the most refined one.
     */
    public static Object getBestParse(Object o) {
        // An empty list throws at the get below, and a collection that is not a List fails the
        // cast.
        if (o instanceof Collection) {
            @SuppressWarnings("unchecked")
            List<Object> elements = (List<Object>) o;
            return elements.get(elements.size() - 1); 
        } else {
            return o;
        }
    }
    public Object getRoot() {
        return appState.getInterface();
    }

    public boolean isLeaf(Object o) {
        return !(getBestParse(o) instanceof Branch);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }

    public void valueForPathChanged(TreePath path, Object newvalue) {
    }
    
    /**
     * The event source is this listener instance, and the path holds only the current root, e.g.
     * new Object[]{ interface }.
     */
    class ChangeListener implements HWChangedListener {
        public void hardwareChanged() {
            for (Iterator<TreeModelListener> I = listeners.iterator(); 
                 I.hasNext(); ) {
                TreeModelListener Lis = I.next();
                Lis.treeStructureChanged(
                        new TreeModelEvent(this,
                                new Object [] { getRoot() } ));
            }
        }
    }
}
