/*
 * Wraps a Runnable so it runs once or repeatedly through TaskManager's Handler, reposting itself
 * after each run while repeating, until invalidate() stops it.
 */
package com.evdelix.toolkit.tasks;

public class TimedTask implements Runnable
{

	private Runnable givenRunnable = null;
	private boolean repeats = false;
	private long delay = 0;
	private boolean active = true;

	@Override
	public void run()
	{
		// A run that arrives after invalidate() executes nothing and clears the task.
		if(!active) {
			clean();
		} else {
			if(givenRunnable != null) { givenRunnable.run(); }
			if(repeats) {
				reset();
			} else {
				clean();
			}
		}
	}
	
	public void reset()
	{
		active = true;
		if(delay == 0){
			TaskManager.post(this);
		} else {
			// Cancelling first keeps at most one delayed post pending, so calling reset() on a
			// waiting task restarts its delay instead of adding a second run.
			TaskManager.cancel(this);
			TaskManager.postDelayed(delay, this);
		}
	}
	
	public void invalidate()
	{
		active = false;
		TaskManager.cancel(this);
	}
	
	/**
	 * After clean() the task is inactive with no runnable, so any later run only calls clean()
	 * again.
	 */
	private void clean()
	{
		givenRunnable = null;
		active = repeats = false;
		delay = 0;
	}
	
	public static TimedTask scheduleTask(long delay, boolean repeats, Runnable runnable)
	{
		TimedTask task = new TimedTask();
		task.givenRunnable = runnable;
		task.delay = delay;
		task.repeats = repeats;
		task.reset();
		
		return task;
	}
}
