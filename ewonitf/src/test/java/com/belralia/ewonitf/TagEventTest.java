/*
 * Checks tag value and alarm events through the running event manager. A listener added for one
 * tag gets that tag's events, and a default listener gets the events of every other tag. Once the
 * tag's own listener is removed, its events go to the default listener too. The recorders write
 * each event into a list that is compared at the end.
 */
package com.belralia.ewonitf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belralia.device.Host;

public class TagEventTest
{
  /**
   * The tag name constructor binds the recorder to one tag for addTagValueListener, and the
   * no-argument constructor serves as the default listener.
   */
  static class ValueRecorder extends EvtTagValueListener
  {
    final List<String> seen = new ArrayList<String>();

    ValueRecorder(String tagName) throws EWException
    {
      super(tagName);
    }

    ValueRecorder()
    {
    }

    public void callTagChanged()
    {
      // Any event time above 0 is written as "timed", so the output does not depend on the clock.
      seen.add(getTagName() + "=" + getChangedValueAsDouble() + " type " + getTagValueType()
          + (getEventTime() > 0 ? " timed" : ""));
    }
  }

  static class AlarmRecorder extends EvtTagAlarmListener
  {
    final List<String> seen = new ArrayList<String>();

    AlarmRecorder(String tagName) throws EWException
    {
      super(tagName);
    }

    AlarmRecorder()
    {
    }

    public void callTagChanged()
    {
      seen.add(getTagName() + " status " + getAlarmStatus() + " type " + getAlarmType());
    }
  }

  @Test
  public void valueEventsReachTheTagsListenerThenTheDefaultOneOnceDeleted() throws Exception
  {
    EventManager.start();
    Host.defineTag("Level", Double.valueOf(1.5));
    Host.defineTag("Count", Integer.valueOf(1));
    ValueRecorder level = new ValueRecorder("Level");
    ValueRecorder fallback = new ValueRecorder();
    DefaultEventHandler.addTagValueListener(level);
    DefaultEventHandler.setDefaultTagValueListener(fallback);
    // The default listener is reset in finally, so later tests do not receive events meant for
    // this one.
    try
    {
      Host.changeTag("Level", Double.valueOf(2.25));
      Host.changeTag("Count", Integer.valueOf(7));
      // Once Level's listener is deleted, its next change is expected at the default listener.
      DefaultEventHandler.delTagValueListener(level);
      Host.changeTag("Level", Double.valueOf(3.5));
    }
    finally
    {
      DefaultEventHandler.setDefaultTagValueListener(null);
    }
    // Type 1 comes from the double tag and type 2 from the int tag, following the values Host
    // defined them with.
    assertEquals("[Level=2.25 type 1 timed]", level.seen.toString());
    assertEquals("[Count=7.0 type 2 timed, Level=3.5 type 1 timed]", fallback.seen.toString());
  }

  @Test
  public void alarmEventsCarryStatusAndTypeFromRaiseToAcknowledgeAndReturn() throws Exception
  {
    EventManager.start();
    Host.defineTag("Pressure", Double.valueOf(5), 1, 10);
    Host.defineTag("Flow", Double.valueOf(5), 1, 10);
    AlarmRecorder pressure = new AlarmRecorder("Pressure");
    AlarmRecorder fallback = new AlarmRecorder();
    DefaultEventHandler.addTagAlarmListener(pressure);
    DefaultEventHandler.setDefaultTagAlarmListener(fallback);
    try
    {
      // 12 is above 10 and gives status 2, type 1, and the acknowledgement gives status 3. 0.5 is
      // below 1 and gives status 2, type 2, and going back to 5 gives status 4, type 2.
      Host.changeTag("Pressure", Double.valueOf(12));
      new TagControl("Pressure").ackAlarm("operator");
      Host.changeTag("Pressure", Double.valueOf(0.5));
      Host.changeTag("Pressure", Double.valueOf(5));
      // Flow has no listener of its own, so its alarm at 0 goes to the default listener, and the
      // change to 0.2 adds no further entry.
      Host.changeTag("Flow", Double.valueOf(0));
      Host.changeTag("Flow", Double.valueOf(0.2));
    }
    finally
    {
      // Both listeners are removed in finally, so the remaining tests do not see these tag events.
      DefaultEventHandler.setDefaultTagAlarmListener(null);
      DefaultEventHandler.delTagAlarmListener(pressure);
    }
    assertEquals("[Pressure status 2 type 1, Pressure status 3 type 1, Pressure status 2 type 2,"
        + " Pressure status 4 type 2]", pressure.seen.toString());
    assertEquals("[Flow status 2 type 2]", fallback.seen.toString());
  }
}
