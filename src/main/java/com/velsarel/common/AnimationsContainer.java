package com.velsarel.common;

/** Frame-by-frame animations. */
public class AnimationsContainer {

	/** A sequence of frames shown in turn while running. */
	public static class FramesSequenceAnimation {
		boolean running;

		public synchronized void stop() {
			running = false;
		}
	}
}
