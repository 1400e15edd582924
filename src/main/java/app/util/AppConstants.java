/*
 * Shared object that implements several provider and callback interfaces with fixed answers: a
 * cipher lookup, a new helper and session state on each call, a delay of -1 and a failure listener
 * that logs. It also holds static helpers for hash-map capacity sizing, a one-entry map built from
 * a map's first entry, a capped version step, and argument and state checks that throw the
 * standard exceptions.
 */
package app.util;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import assetpacks.AssetPackSync;
import assetpacks.SyncHelper;

import com.google.android.gms.tasks.OnFailureListener;

import providers.HelperProvider;

import app.crypto.AdRequest;
import app.crypto.CipherFactory;
import app.crypto.FixedSessionState;
import app.crypto.Holder;
import app.crypto.SessionSource;
import app.crypto.SessionState;
import app.crypto.Sentinel;
import app.crypto.ThreadPool;

public class AppConstants implements HelperProvider,SessionSource, CipherFactory, OnFailureListener{
  public static final Sentinel NULL_STATUS =new Sentinel(2,"NULL");
  public static final Sentinel NO_DECISION_STATUS = new Sentinel(2,"NO_DECISION");
  public static final AppConstants INSTANCE = new AppConstants();
  public static final ThreadPool ELEMENT_ONE = new ThreadPool(1);
  public static final Holder EMPTY_HOLDER = new Holder();
  /**
   * A second, distinct instance, so INSTANCE and SHARED_INSTANCE are not the same object.
   */
  public static final AppConstants SHARED_INSTANCE = new AppConstants();
  public  AppConstants(){

  }

  public AppConstants(int unused){
  }

  // Capacity for a hash map that holds this many entries without resizing; negative input is returned as is
  public final static int expandCapacity(int capacity){
    if(capacity >= 0){
      // Inputs 0, 1 and 2 give 1, 2 and 3.
      if(capacity < 3){
        return capacity+1;
      }else{
        // Example: 12 gives 12 / 0.75 + 1 = 17, so 12 entries stay under the 0.75 load factor; any
        // input from 2^30 up gives Integer.MAX_VALUE.
        if(capacity < 1 << 30)
          capacity = (int)((float)capacity / 0.75f + 1.0f);
        else
          capacity = Integer.MAX_VALUE;
        return capacity;
      }
    }else{
      return capacity;
    }
  }

  public final static Map singletonFirst(LinkedHashMap linkedHashMap){
    Iterator iterator = linkedHashMap.entrySet().iterator();
    // Takes the first entry in the map's iteration order; on an empty map, next throws
    // NoSuchElementException.
    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
    return Collections.singletonMap(entry.getKey(),entry.getValue());
  }

  /**
   * Steps 0 through 8 up by one; a negative input gives 0, and 9 or more wraps to 0.
   */
  public static int nextVersion(int version){return version<0?0:(version<1?1:(version<2? 2:(version<3? 3:(version < 4? 4:(version<5? 5:(version<6? 6:(version<7? 7:(version<8? 8:(version<9? 9:0)))))))));
  }

  public static void checkArgument(boolean expression){
    if(!expression){
      throw new IllegalArgumentException();
    }
  }

  /**
   * The message comes first and becomes the exception text when the expression is false.
   */
  public static void checkArgumentWithMessage(String message, boolean expression){
    if(!expression){
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkState(boolean expression){
    if(!expression){
      throw new IllegalStateException();
    }
  }

  public static void checkStateWithMessage(String message, boolean expression){
    if(!expression){
      throw new IllegalStateException(message);
    }
  }

  @Override
  public SessionState createSessionState(){
    return new FixedSessionState(
            -9223372036854775807L, 0L);
  }

  @Override
  public void onFailure(Exception e){
    // Logs the exception through its string form instead of rethrowing it.
    AssetPackSync.LOG.e(String.format("Could not sync active asset packs. %s", e));
  }

  @Override
  public void setValue(long value){
  }

  @Override
  public Object getCipher(String algorithm, Provider provider)
          throws NoSuchAlgorithmException, NoSuchPaddingException{
    // A null provider falls back to the first installed provider that supports the algorithm.
    return (provider == null)?Cipher.getInstance(algorithm):Cipher.getInstance(algorithm, provider);
  }

  @Override
  public long getDelay(AdRequest adRequest){
    return -1L;
  }

  @Override
  public Object createHelper(){
    // Returns a new SyncHelper on each call.
    return new SyncHelper();
  }
}
