/*
 * Immutable message carrying six required single fields and a repeated label list. It is read from
 * a k stream field by field and written back to an l stream in field-number order. The parsing
 * constructor fills the fields and sets presence bits in bitField. The string getters then convert
 * each field lazily between String and g, keeping whichever form was asked for last. a() and b()
 * each cache their result in a memo field, and a(l) calls b() before writing anything.
 */
package com.zenrivio.endpointassist.app.auth;

import com.google.a.dt;
import com.google.a.eo;
import com.google.a.ep;
import com.google.a.et;
import com.google.a.ey;
import com.google.a.ez;
import com.google.a.fg;
import com.google.a.fj;
import com.google.a.g;
import com.google.a.gp;
import com.google.a.k;
import com.google.a.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ClientDetails extends eo
  implements ClientDetailsOrBuilder
{
  private static final ClientDetails defaultInstance = new ClientDetails(true);
  /**
   * Static parser shared by parseFrom and j().
   */
  public static fj parser = new ClientDetailsParser();
  /**
   * Presence bits are 0x1 name, 0x2 model, 0x4 version, 0x8 fingerprint, 0x10 locale and 0x20
   * code. Labels have no bit and are written whenever the list is non-empty.
   */
  int bitField;
  /**
   * Holds either a String or a g, and the getters swap it between the two forms; model, version,
   * fingerprint and locale work the same way.
   */
  Object name;
  Object model;
  ez labels;
  Object version;
  Object fingerprint;
  Object locale;
  int code;
  /**
   * -1 means not yet checked, 0 means the check failed and 1 means it passed; see a().
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means b() has not run yet.
   */
  private int memoizedSerializedSize = -1;

  // the default instance is built without field defaults, so set them here
  static {
    defaultInstance.initFields();
  }

  ClientDetails(k input, dt extensionRegistry)
    throws et
  {
    initFields();
    // Tracks, for this parse only, whether labels has been replaced by a new ey. Its bit 0x4 is
    // separate from version's 0x4 in bitField.
    int mutable_bitField0_ = 0;
    boolean done = false;
    try {
      while (!done) {
        // A tag of 0 ends the loop. Each tag is the field number times eight plus a wire type, so
        // 10 is field 1 and 56 is field 7, matching the numbers a(l) writes.
        int tag = input.a();
        switch (tag) {
        case 0:
          done = true;
          break;
        default:
          // Unhandled tags go to the inherited a(input, registry, tag); a false result stops the
          // parse as if the stream had ended.
          if (a(input, extensionRegistry, tag)) break;
          done = true;

          break;
        case 10:
          this.bitField |= 1;
          this.name = input.l();
          break;
        case 18:
          this.bitField |= 2;
          this.model = input.l();
          break;
        case 26:
          // The first label replaces the ey.a default from initFields with a new ey owned by this
          // message; later labels append to that same ey.
          if ((mutable_bitField0_ & 0x4) != 4) {
            this.labels = new ey();
            mutable_bitField0_ |= 4;
          }
          this.labels.a(input.l());
          break;
        case 34:
          this.bitField |= 4;
          this.version = input.l();
          break;
        case 42:
          this.bitField |= 8;
          this.fingerprint = input.l();
          break;
        case 50:
          this.bitField |= 16;
          this.locale = input.l();
          break;
        case 56:
          this.bitField |= 32;
          this.code = input.g();
        }
      }
    } catch (et e) {
      // Both failure paths call a(this) on the error before throwing it, and the finally block
      // still runs.
      throw e.a(this);
    } catch (IOException e) {
      throw new et(e.getMessage()).a(this);
    } finally {
      // Runs on failure as well, so a label list built during this parse is wrapped in gp before
      // the constructor exits either way.
      if ((mutable_bitField0_ & 0x4) == 4) {
        this.labels = new gp(this.labels);
      }
      f();
    }
  }

  private ClientDetails(ep builder) {
    super(builder);
  }

  private ClientDetails(boolean noInit) {
  }

  public static ClientDetails getDefaultInstance()
  {
    return defaultInstance;
  }

  @Override
  public fj j() {
    return parser;
  }

  /**
   * Defaults are empty strings, ey.a for labels and 0 for code. A field at its default still reads
   * as absent through its has method until its bit is set.
   */
  private void initFields() {
    this.name = "";
    this.model = "";
    this.labels = ey.a;
    this.version = "";
    this.fingerprint = "";
    this.locale = "";
    this.code = 0;
  }
  public boolean hasName() {
    return (this.bitField & 0x1) == 1;
  }
  /**
   * Returns a stored String directly. Otherwise it decodes the g with e() and caches the String
   * only when bs.f() is true, so a g that fails f() is decoded again on every call.
   */
  public String getName() {
    Object ref = this.name;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    g bs = (g)ref;
    String s = bs.e();
    if (bs.f()) {
      this.name = s;
    }
    return s;
  }
  /**
   * Converts a stored String to g and keeps the g, so the next getName() must decode it again.
   */
  public g getNameBytes() {
    Object ref = this.name;
    if ((ref instanceof String)) {
      g b = g.a((String)ref);
      this.name = b;
      return b;
    }
    return (g)ref;
  }
  public boolean hasModel() {
    return (this.bitField & 0x2) == 2;
  }
  public String getModel() {
    Object ref = this.model;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    g bs = (g)ref;
    String s = bs.e();
    if (bs.f()) {
      this.model = s;
    }
    return s;
  }
  public g getModelBytes() {
    Object ref = this.model;
    if ((ref instanceof String)) {
      g b = g.a((String)ref);
      this.model = b;
      return b;
    }
    return (g)ref;
  }
  /**
   * Returns the stored list itself: the gp made by the constructor after a parse that read labels,
   * otherwise the ey.a default.
   */
  public List getLabelsList() {
    return this.labels;
  }
  public boolean hasVersion() {
    return (this.bitField & 0x4) == 4;
  }
  public String getVersion() {
    Object ref = this.version;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    g bs = (g)ref;
    String s = bs.e();
    if (bs.f()) {
      this.version = s;
    }
    return s;
  }
  public g getVersionBytes() {
    Object ref = this.version;
    if ((ref instanceof String)) {
      g b = g.a((String)ref);
      this.version = b;
      return b;
    }
    return (g)ref;
  }
  public boolean hasFingerprint() {
    return (this.bitField & 0x8) == 8;
  }
  public String getFingerprint() {
    Object ref = this.fingerprint;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    g bs = (g)ref;
    String s = bs.e();
    if (bs.f()) {
      this.fingerprint = s;
    }
    return s;
  }
  public g getFingerprintBytes() {
    Object ref = this.fingerprint;
    if ((ref instanceof String)) {
      g b = g.a((String)ref);
      this.fingerprint = b;
      return b;
    }
    return (g)ref;
  }
  public boolean hasLocale() {
    return (this.bitField & 0x10) == 16;
  }
  public String getLocale() {
    Object ref = this.locale;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    g bs = (g)ref;
    String s = bs.e();
    if (bs.f()) {
      this.locale = s;
    }
    return s;
  }
  public g getLocaleBytes() {
    Object ref = this.locale;
    if ((ref instanceof String)) {
      g b = g.a((String)ref);
      this.locale = b;
      return b;
    }
    return (g)ref;
  }
  public boolean hasCode() {
    return (this.bitField & 0x20) == 32;
  }
  /**
   * Returns 0 when code is absent; only hasCode tells that apart from a real 0.
   */
  public int getCode() {
    return this.code;
  }

  @Override
  public final boolean a()
  {
    // Every singular field is required and labels are not checked. For example, a message missing
    // only code stores 0, and each later call returns false without checking again.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }if (!hasName()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasModel()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasVersion()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasFingerprint()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasLocale()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCode()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void a(l output) throws IOException
  {
    // Runs b() first so the size cache is filled before any field is written.
    b();
    if ((this.bitField & 0x1) == 1) {
      output.a(1, getNameBytes());
    }
    if ((this.bitField & 0x2) == 2) {
      output.a(2, getModelBytes());
    }
    // Each label is written as its own field-3 entry, in list order, between model and version.
    for (int i = 0; i < this.labels.size(); i++) {
      output.a(3, this.labels.c(i));
    }
    if ((this.bitField & 0x4) == 4) {
      output.a(4, getVersionBytes());
    }
    if ((this.bitField & 0x8) == 8) {
      output.a(5, getFingerprintBytes());
    }
    if ((this.bitField & 0x10) == 16) {
      output.a(6, getLocaleBytes());
    }
    if ((this.bitField & 0x20) == 32)
      output.a(7, this.code);
  }

  @Override
  public int b()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1)
    {
      return size;
    }
    size = 0;
    if ((this.bitField & 0x1) == 1) {
      size += l.c(1, getNameBytes());
    }
    if ((this.bitField & 0x2) == 2) {
      size += l.c(2, getModelBytes());
    }
    int dataSize = 0;
    for (int i = 0; i < this.labels.size(); i++) {
      dataSize += l.b(this.labels.c(i));
    }
    size += dataSize;
    // Adds one byte per label for its tag, because tag 26 fits in one byte; with three labels, 3
    // is added on top of dataSize.
    size += 1 * getLabelsList().size();
    if ((this.bitField & 0x4) == 4) {
      size += l.c(4, getVersionBytes());
    }
    if ((this.bitField & 0x8) == 8) {
      size += l.c(5, getFingerprintBytes());
    }
    if ((this.bitField & 0x10) == 16) {
      size += l.c(6, getLocaleBytes());
    }
    if ((this.bitField & 0x20) == 32) {
      size += l.e(7, this.code);
    }
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Reads one whole message from the stream through the static parser.
   */
  public static ClientDetails parseFrom(InputStream input)
    throws et
  {
    return (ClientDetails)parser.b(input);
  }

  public static ClientDetailsBuilder newBuilder()
  {
    return ClientDetailsBuilder.newBuilder();
  }

  public static ClientDetailsBuilder newBuilder(ClientDetails prototype) {
    // Starts a fresh builder and copies the prototype's fields into it through mergeFrom.
    return newBuilder().mergeFrom(prototype);
  }
  public ClientDetailsBuilder toBuilder() {
    return newBuilder(this);
  }

  // builder under the library's base builder type
  @Override
  public fg z() {
    return toBuilder();
  }
}
