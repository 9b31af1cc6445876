/*
 * Immutable message made of an optional nested PolicySet, a repeated list of SessionItem messages,
 * an optional SessionAction and a required 64-bit timeout. The parsing constructor reads tags
 * until it gets 0 or a refused tag. It merges repeated info entries, appends items to a list it
 * creates on the first item, and makes that list read-only in the finally block. a() requires
 * timeout and checks any present info and every item through their own a(). b() and a(l) handle
 * fields 1 to 4 in order, and validation and size are cached after first use.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.ff;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionPolicy extends eo
  implements SessionPolicyOrBuilder
{
  private static final SessionPolicy defaultInstance = new SessionPolicy(true);
  public static fj parser = new SessionPolicyParser();
  /**
   * Bits are 0x1 info, 0x2 action and 0x4 timeout. Items have no bit and are written whenever the
   * list is non-empty.
   */
  int bitField;
  PolicySet info;
  List items;
  SessionAction action;
  long timeout;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  // the default instance is built without field defaults, so set them here
  static {
    defaultInstance.initFields();
  }

  SessionPolicy(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    // Tracks, for this parse only, whether items has become a new ArrayList. Bit 0x2 here is
    // separate from action's bit in bitField.
    int mutable_bitField0_ = 0;
    boolean done = false;
    try {
      while (!done) {
        int tag = input.a();
        switch (tag) {
        case 0:
          done = true;
          break;
        default:
          // Unhandled tags go to the inherited a(input, registry, tag); a false result ends the
          // loop.
          if (a(input, extensionRegistry, tag)) break;
          done = true;

          break;
        case 10:
          SessionInfoBuilder subBuilder = null;
          // A second field-1 entry is merged into the first through the builder; a single entry is
          // kept as read.
          if ((this.bitField & 0x1) == 1) {
            subBuilder = this.info.toBuilder();
          }
          this.info = ((PolicySet)input.a(PolicySet.parser, extensionRegistry));
          if (subBuilder != null) {
            subBuilder.mergeFrom(this.info);
            this.info = subBuilder.build();
          }

          this.bitField |= 1;

          break;
        case 18:
          // The first item replaces the immutable empty default list with a new ArrayList, so
          // later adds can succeed.
          if ((mutable_bitField0_ & 0x2) != 2)
          {
            this.items = new ArrayList();
            mutable_bitField0_ |= 2;
          }
          this.items.add(input.a(SessionItem.parser, extensionRegistry));
          break;
        case 24:
          // unknown action numbers are skipped
          SessionAction value = SessionAction.forNumber(input.n());
          // A skipped number leaves action and its bit unchanged, so an earlier valid action stays
          // in place, or hasAction stays false if there was none.
          if (value == null) {
            break;
          }
          this.bitField |= 2;
          this.action = value;
          break;
        case 32:
          this.bitField |= 4;
          // Tag 32 is field 4 times eight; the last timeout read wins.
          this.timeout = input.f();
        }
      }
    } catch (et e) {
      throw e.a(this);
    } catch (IOException e) {
      throw new et(e.getMessage()).a(this);
    } finally {
      // Runs even when parsing fails, so an items list built here is wrapped read-only before the
      // constructor exits.
      if ((mutable_bitField0_ & 0x2) == 2) {
        this.items = Collections.unmodifiableList(this.items);
      }
      f();
    }
  }

  private SessionPolicy(ep builder) {
    super(builder);
  }

  private SessionPolicy(boolean noInit) {
  }

  public static SessionPolicy getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public fj j() {
    return parser;
  }

  /**
   * Defaults are PolicySet's default instance, an empty immutable list, REAUTH and 0. So getAction
   * returns REAUTH when no action was read, and hasAction tells the two cases apart.
   */
  private void initFields() {
    this.info = PolicySet.getDefaultInstance();
    this.items = Collections.emptyList();
    this.action = SessionAction.REAUTH;
    this.timeout = 0L;
  }
  public boolean hasInfo() {
    return (this.bitField & 0x1) == 1;
  }
  public PolicySet getInfo() {
    return this.info;
  }
  public List getItemsList() {
    return this.items;
  }
  public int getItemsCount() {
    return this.items.size();
  }
  public SessionItem getItems(int index) {
    // List.get throws IndexOutOfBoundsException for an index outside 0 to getItemsCount() - 1.
    return (SessionItem)this.items.get(index);
  }
  public boolean hasAction() {
    return (this.bitField & 0x2) == 2;
  }
  public SessionAction getAction() {
    return this.action;
  }
  public boolean hasTimeout() {
    return (this.bitField & 0x4) == 4;
  }
  public long getTimeout() {
    return this.timeout;
  }
  @Override
  public final boolean a() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }if (!hasTimeout()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasInfo()) && (!getInfo().a())) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    for (int i = 0; i < getItemsCount(); i++) {
      if (!getItems(i).a()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void a(l output)
    throws IOException
  {
    // Fills the size cache before writing.
    b();
    if ((this.bitField & 0x1) == 1) {
      output.b(1, this.info);
    }
    // Each item is written as its own field-2 entry, in list order.
    for (int i = 0; i < this.items.size(); i++) {
      output.b(2, (ff)this.items.get(i));
    }
    if ((this.bitField & 0x2) == 2) {
      // The action is written as the number from its a(); for example, KILL is written as 2.
      output.d(3, this.action.a());
    }
    if ((this.bitField & 0x4) == 4)
      output.b(4, this.timeout);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField & 0x1) == 1) {
      size += l.e(1, this.info);
    }
    for (int i = 0; i < this.items.size(); i++) {
      size += l.e(2, (ff)this.items.get(i));
    }
    if ((this.bitField & 0x2) == 2) {
      size += l.h(3, this.action.a());
    }
    if ((this.bitField & 0x4) == 4) {
      size += l.e(4, this.timeout);
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parses one whole byte array through the static parser.
   */
  public static SessionPolicy parseFrom(byte[] data)
    throws et
  {
    return (SessionPolicy)parser.b(data);
  }

  public static SessionPolicyBuilder newBuilder() { return SessionPolicyBuilder.newBuilder(); } 
  public static SessionPolicyBuilder newBuilder(SessionPolicy prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public SessionPolicyBuilder toBuilder() { return newBuilder(this); }

  // builder under the library's base builder type
  @Override
  public fg z() {
    return toBuilder();
  }

}
