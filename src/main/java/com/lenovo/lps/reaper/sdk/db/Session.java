package com.lenovo.lps.reaper.sdk.db;

/** The app's visit session: its id, first, previous and current start times, and visit count. */
public class Session {
    Long id;
    int sessionId;
    long firstView;
    long previousView;
    long currentView;
    int visits;

    public void setId(Long id) { this.id = id; }
    public int getSessionId() { return sessionId; }
    public void setSessionId(int sessionId) { this.sessionId = sessionId; }
    public long getFirstView() { return firstView; }
    public void setFirstView(long firstView) { this.firstView = firstView; }
    public long getPreviousView() { return previousView; }
    public void setPreviousView(long previousView) { this.previousView = previousView; }
    public long getCurrentView() { return currentView; }
    public void setCurrentView(long currentView) { this.currentView = currentView; }
    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }
}
