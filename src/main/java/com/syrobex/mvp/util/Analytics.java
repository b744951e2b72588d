/*
 * Sends Google Analytics hits tagged with a fixed category, attaching the current server type and
 * region from AppPrefs as custom dimensions 1 and 2. Every public method sets the category as the
 * tracker's screen name, sends one event or screen view, then clears the screen name.
 */
package com.syrobex.mvp.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.mvp.App;
import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.Server;

public class Analytics {
  private final String category;
  private final Tracker tracker;
  private final AppPrefs prefs;

  public Analytics(String category) {
    App app = App.getInstance();
    this.category = category;
    this.tracker = app.getTracker();
    this.prefs = AppPrefs.getInstance(app);
  }

  /**
   * Labels the event with the mob's kRO name, whichever region is selected.
   */
  private void sendEvent(String action, String label, Mob m) {
    sendEventRaw(action, label, m.getName(Server.kRO), null);
  }

  private void sendEventRaw(String action, String label, String respawnKey, Long value) {
    tracker.setScreenName(category);
    tracker.send(buildEvent(action, label, respawnKey, value).build());
    // Clearing the screen name keeps it from sticking to later hits sent through this tracker.
    tracker.setScreenName(null);
  }

  private HitBuilders.EventBuilder buildEvent(String action, String label, String respawnKey, Long value) {
    HitBuilders.EventBuilder event = new HitBuilders.EventBuilder(action, label)
        .setCustomDimension(1, renewalLabel())
        .setCustomDimension(2, regionLabel());

    // A non-null respawnKey replaces the label passed to the builder, so events from this class
    // carry the mob name rather than the caller's label whenever that name is non-null.
    if (respawnKey != null)
      event.setLabel(respawnKey);

    if (value != null)
      event.setValue(value);

    return event;
  }

  private HitBuilders.ScreenViewBuilder buildScreenView() {
    return new HitBuilders.ScreenViewBuilder()
        .setCustomDimension(1, renewalLabel())
        .setCustomDimension(2, regionLabel());
  }

  private String renewalLabel() {
    String renewalString;
    // A server type other than the two handled here throws IllegalStateException, which aborts the
    // hit being built.
    switch(prefs.getServerType()) {
      case PRE_RENEWAL: renewalString = "pre-renewal"; break;
      case RENEWAL: renewalString = "renewal"; break;
      default: throw new IllegalStateException("wtf?");
    }

    return renewalString;
  }

  private String regionLabel() {
    String regionString;
    // Regions other than kRO and iRO throw the same way.
    switch(prefs.getRegion()) {
      case kRO: regionString = "kRO"; break;
      case iRO: regionString = "iRO"; break;
      default: throw new IllegalStateException("wtf?");
    }

    return regionString;
  }

  /**
   * Same three tracker calls as sendEventRaw; differs from sendScreenView only by starting a new
   * session.
   */
  public void sendSession() {
    tracker.setScreenName(category);
    tracker.send(buildScreenView().setNewSession().build());
    tracker.setScreenName(null);
  }

  public void addFavorite(String label, Mob m) {
    sendEvent("Añadir favoritos", label, m);
  }

  public void sendScreenView() {
    tracker.setScreenName(category);
    tracker.send(buildScreenView().build());
    tracker.setScreenName(null);
  }

  public void removeFavorite(String label, Mob m) {
    sendEvent("Eliminar favoritos", label, m);
  }

  public void addRespawn(String label, Mob m) {
    sendEventRaw("Añadir respawn", label, m.getName(Server.kRO), null);
  }

  public void removeRespawn(String label, Mob m) {
    sendEventRaw("Eliminar respawn", label, m.getName(Server.kRO), null);
  }
}
