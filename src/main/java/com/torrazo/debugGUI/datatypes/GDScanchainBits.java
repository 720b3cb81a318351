/*
 * Caches the value of one scanchain field and shares one instance per field, chain, MMI and
 * processing thread. instance looks up a static map of weak references under the map's lock and
 * builds a new object only when none is live. A background thread drains the reference queue and
 * drops map entries whose objects were collected. getValue reads the field from hardware once and
 * serves the cached value until hardwareChanged, registered with AppState as a changed listener,
 * invalidates it.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.AppState;
import com.torrazo.debugGUI.Command;
import com.torrazo.debugGUI.HWChangedListener;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;
import com.torrazo.debugGUI.ProcessingThread;
import com.torrazo.debugGUI.Scanchain;
import com.torrazo.debugGUI.Scanchains;
import com.torrazo.debugGUI.UpdateScanChainCommand;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cached value of one field of a scanchain
 **/
public class GDScanchainBits implements NodeName,HWChangedListener
{
  public final Scanchains.SCField field;
  private final MMI mmi;
  public final Scanchain sc;
  private final ProcessingThread th;

  private final Object lock = new Object();
  /**
   * cache is meaningful only while cacheValid is true, and both are written under lock.
   */
  private volatile int cache = 0;
  private volatile boolean cacheValid = false;

  private GDScanchainBits(AppState app,Scanchains.SCField field,MMI mmi, ProcessingThread th,Scanchain sc)
  {
    this.field         = field;
    this.mmi           = mmi;
    this.sc            = sc;
    this.th            = th;
    // Registering in the constructor ties cache invalidation to AppState's change notifications
    // from the moment the instance is created.
    app.addChangedListener(this);
  }

  // Save spamming MMI. All to often we're asked for the same field.
  private final static Map<Key,WeakReference<GDScanchainBits>> 
                                                       c     = 
    new HashMap<Key,WeakReference<GDScanchainBits>>();
  /**
   * The weak references in c are registered with this queue, so FinaliseQueue learns when an
   * instance has been collected.
   */
  private final static ReferenceQueue<GDScanchainBits> queue = 
    new ReferenceQueue<GDScanchainBits>();
  /**
   * Started once when the class loads; it loops until interrupted, removing stale map entries.
   */
  private final static Thread                          queueThread 
                                                             =
    new Thread(new FinaliseQueue());
  static { queueThread.start(); }

  public static GDScanchainBits instance(AppState app,Scanchains.SCField field,MMI mmi,ProcessingThread th,Scanchain sc)
  {
    Key k = new Key(field,sc,mmi,th);
    GDScanchainBits m = null;
    synchronized(c)
    {
      // A present reference may already be cleared, so a null from ref.get() is treated like a
      // missing entry and a fresh instance is built.
      WeakReference<GDScanchainBits> ref = c.get(k);
      if (ref != null)
        m = ref.get();
      if (m == null)
      {
        m = new GDScanchainBits(app,field,mmi,th,sc);
        // This replaces any cleared reference under the same key. That old reference still reaches
        // the queue later, and the cleanup thread then finds no matching value.
        c.put(k,new WeakReference<GDScanchainBits>(m,queue));
      }
    }
    return m;
  }
  /**
   * Returns the shared instance for each field of the chain's type, in the order
   * Scanchains.getFields yields them.
   */
  public static List<GDScanchainBits> allForScanchain(AppState app,MMI mmi,ProcessingThread th, Scanchain sc)
  {
    List<GDScanchainBits> ret = new ArrayList<GDScanchainBits>();
    for (Scanchains.SCField field : Scanchains.getFields(sc.type))
      ret.add(instance(app,field,mmi,th,sc));
    return ret;
  }

  public String getName() { return field.name; }
  
  public int getValue()
  {
    synchronized(lock)
    {
      // A valid cache returns without touching the MMI, so repeated reads of one field cost a
      // single hardware access until invalidated.
      if (cacheValid)
        return cache;
      try
      {
        // Reads field.length bits starting at field.offset of the chain.
        int t = Scanchains.readBits(mmi,sc,field.offset,field.length);
        cache = t;
        cacheValid = true;
        return t;
      }
      catch(InterruptedException asd)
      {
        // On interrupt, 0 is returned and the cache stays invalid, so the next call retries the
        // read.
        return 0;
      }
    }
  }

  public Command change(int value)
  {
    // The cached value is not updated here; it is kept until hardwareChanged clears it.
    return new UpdateScanChainCommand(sc,field.offset,field.length,value);
  }

  public void hardwareChanged()
  {
    synchronized(lock)
    {
      cacheValid = false;
    }
  }

  // Chuck any old entries that are no longer refed.
  private static class FinaliseQueue implements Runnable
  {
    public void run()
    {
      try {
        while (true)
        {
          // Blocks until a weak reference has been cleared and enqueued.
          Reference<? extends GDScanchainBits> ref = queue.remove();
          boolean removed;
          synchronized(c)
          {
            // The key is not known here, so the map's values are scanned for this exact reference
            // object.
            removed = c.values().remove(ref);
          }
          if (!removed)
            System.out.println("FinaliseQueue funny");
          else
            System.out.println("Chucking :" + ref);
        }
      } catch (InterruptedException ie) {}
    }
  }

  // Hash Key
  private static class Key
  {
    public final Scanchains.SCField field;
    public final Scanchain sc;
    public final MMI mmi;
    public final ProcessingThread th;

    public Key(Scanchains.SCField field,Scanchain sc,MMI mmi,ProcessingThread th)
    {
      this.field = field;
      this.sc    = sc;
      this.mmi  = mmi;
      this.th   = th;
    }

    /**
     * Only field and sc are hashed, while equals also compares mmi and th. Keys that differ only
     * there share a bucket but remain distinct.
     */
    @Override
    public int hashCode() 
    {
      // Probably not the greatest representation, inter-key conflicts likely.
      return field.hashCode()+sc.hashCode();
    }

    @Override
    public boolean equals(Object rhs)
    {
      // Keys are equal only when all four parts are equal, and any non-Key object is unequal.
      if (rhs instanceof Key)
      {
        Key other = (Key)rhs;
        return field.equals(other.field) &&
               sc.equals(other.sc) &&
               mmi.equals(other.mmi) &&
               th.equals(other.th);
      }
      else
        return false;
    }
  }

}
