package unnamed;

import java.util.Vector;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Single animation thread that sleeps until woken, then steps all queued tasks about once per
 * millisecond until none is left active.
 */
public final class TaskRunner extends Thread {

	// the canvas that gets redrawn when a task changes something
	private MithrilCanvas context;

	// specifies whether the thread is active
	public boolean running = false;

	// queued animation tasks
	private Vector pending;


	// keeps the canvas and starts the thread
	public TaskRunner(MithrilCanvas context) {

		this.context = context;

		pending = new Vector();

		start();

	}


	// marks the task active and queues it
	public final void submit(ScreenEvent task) {

		task.active = true;

		pending.addElement(task);

	}


	// notify the thread to do its tasks; the signal waits until the thread
	// sleeps, so a task queued while it finishes a pass is not left behind
	public final void wakeUp() {

		// Setting running here, before the thread itself does, keeps onKey blocking input from the
		// moment an animation is submitted.
		running = true;

		signal();

	}


	// interrupts the thread and drops all queued tasks, between its passes
	public final synchronized void cancelAll() {

		interrupt();
		pending.removeAllElements();

	}


	// main code for the thread
	public final synchronized void run() {

		while(true) {

			running = false;

			try {

				// sleep until further notice; "running" will be set again
				// the moment the thread wakes up
				wait();

				running = true;

				// as long as there's something still pending
				while(!pending.isEmpty()) {

					// set when any task changed something
					boolean updated = false;

					ScreenEvent task;

					int size = pending.size();

					// Iterates backwards so removeElementAt(i) does not shift entries that are
					// still to be visited.
					for(int i = size - 1; i >= 0; i--) {

						task = (ScreenEvent)pending.elementAt(i);

						switch(task.type) {

							case 0:

								if(((SlideAnimation)task).advance())
									// something has changed!
									updated = true;
								break;

							case 1:

								if(((FrameAdvanceTask)task).advance())
									updated = true;
								break;

						}

						// unregister those animations which no longer need
						// to be executed
						if(!task.active)
						pending.removeElementAt(i);

					}

					// so that the context doesn't waste
					// time doing a full repaint when
					// nothing new came up
					if(updated)
					context.redraw();

					// pause briefly before the next pass
					wait(1);

				}

			} catch(InterruptedException irq) {
			}

		}
	}


	// wakes the waiting thread
	private synchronized void signal() {

		notifyAll();

	}


}
