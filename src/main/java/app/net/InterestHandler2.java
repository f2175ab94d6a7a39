package app.net;


/**
 * A channel's handlers for the four kinds of readiness (1 accept, 2 connect, 4 read, 8 write), the
 * interest it registers for them, and the status protocol of the channel.
 */
public abstract class InterestHandler2 implements Handler3
{
   final SyncComponent component;
   public Runnable acceptHandler;
   public Runnable connectHandler;
   public Callback readHandler;
   public Callback2 writeHandler;
   /** Bits the channel is registered for. */
   int interestOps;
   /** Bits found ready by the last select, or -1 when the channel is being stopped. */
   int readyOps;
   /** Bits of the handlers that did their work in the current dispatch. */
   private int doneOps;
   private boolean connected;
   private boolean inputShutdown;
   private String stage;

   protected InterestHandler2(SyncComponent component)
   {
      this.component = component;
   }

   /**
    * Sets the selector's interest to the given bits.
    */
   protected abstract void applyInterest(int interestFlags);

   public abstract String describeStatus();

   public abstract Object getStopKey();

   /**
    * The current handler must be the expected one, or no handler at all.
    */
   static void checkNotReplaced(Object current, Object expected, String what)
   {
      // A null current handler always passes. For accept, expected is null, so any handler already
      // set trips the assertion.
      if (current != null && current != expected)
      {
         Assert.check(false, "The " + what + " handler " + current + " was replaced by " + expected);
      }
   }

   public final void updateInterest(int interestFlags)
   {
      // Stored before applyInterest runs. The set and clear methods build their new bits from this
      // field.
      this.interestOps = interestFlags;
      applyInterest(interestFlags);
   }

   public final void setInterest(int interestFlags)
   {
      updateInterest(interestFlags);
   }

   /**
    * Marks the given kinds of readiness as served in this dispatch.
    */
   public final void addFlags(int flags)
   {
      // dispatch clears a read or write bit just before invoking that handler. The handler must
      // call this during its own invocation, or it is unset afterwards.
      this.doneOps |= flags;
   }

   public final void clearReadyOps(int flags)
   {
      this.readyOps &= ~flags;
   }

   /**
    * Records a connect outcome; a connected channel is ready.
    */
   public final boolean checkConnected(boolean isConnected)
   {
      // Only a true outcome is recorded. A later false never resets connected.
      if (isConnected)
      {
         this.connected = true;
      }
      return isConnected;
   }

   @Override
   public boolean isReady()
   {
      return this.connected;
   }

   /**
    * Whether the peer has closed its side, as the last read found.
    */
   public final boolean isInputShutdown()
   {
      return this.inputShutdown;
   }

   final void markInputShutdown(int readCount)
   {
      // Only a negative count marks the peer as closed. A zero-byte read leaves the flag as it
      // was.
      if (readCount < 0)
      {
         this.inputShutdown = true;
      }
   }

   public final void markStage(String stageName)
   {
      this.stage = stageName;
   }

   /**
    * Runs the handlers of the ready kinds. A read or write handler that neither served its
    * readiness nor replaced itself is unset, so it cannot spin.
    */
   public final void dispatch()
   {
      // Read once, so changes a handler makes to readyOps do not affect this pass. With -1 every
      // bit is set, so all present handlers are treated as ready. Order is accept, connect, read,
      // write.
      int ready = this.readyOps;
      if ((ready & 1) != 0 && this.acceptHandler != null)
      {
         this.acceptHandler.run();
      }
      if ((ready & 2) != 0 && this.connectHandler != null)
      {
         this.connectHandler.run();
      }
      if ((ready & 4) != 0 && this.readHandler != null)
      {
         // Kept locally so a handler that installs a different read handler during invoke is not
         // unset.
         Callback handler = this.readHandler;
         this.doneOps &= ~4;
         handler.invoke();
         // Unset only when the bit stayed clear and the same handler is still installed.
         if ((this.doneOps & 4) == 0 && handler == this.readHandler)
         {
            Log2.log("Read handler " + handler + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
            // Passing the current handler clears it and drops bit 4 from the interest.
            clearReadHandler(handler);
         }
      }
      if ((ready & 8) != 0 && this.writeHandler != null)
      {
         Callback2 handler = this.writeHandler;
         this.doneOps &= ~8;
         handler.call();
         if ((this.doneOps & 8) == 0 && handler == this.writeHandler)
         {
            Log2.log("Write handler " + handler + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
            clearWriteHandler(handler);
         }
      }
   }

   /**
    * Drops all handlers and interest.
    */
   public final void unregister()
   {
      this.acceptHandler = null;
      this.connectHandler = null;
      this.readHandler = null;
      this.writeHandler = null;
      // Handlers are nulled first, so no handler is left without interest behind it.
      updateInterest(0);
   }

   public final void accept(Runnable handler)
   {
      checkNotReplaced(this.acceptHandler, null, "accept");
      this.acceptHandler = handler;
      updateInterest(this.interestOps | 1);
   }

   public final void awaitAccept(Runnable handler)
   {
      accept(handler);
   }

   public final void setReadHandler(Callback handler)
   {
      // Once finished, neither the handler nor the interest is set.
      if (isFinished())
         return;
      // Replacing a different handler is allowed. It is only logged.
      if (this.readHandler != null && this.readHandler != handler)
         Log2.log(this.readHandler + " already interested in reading " + this + ". Discards in favor of " + handler, 5, "OSK1");
      this.readHandler = handler;
      updateInterest(this.interestOps | 4);
   }

   public final void setCallback(Callback handler)
   {
      setReadHandler(handler);
   }

   public final void clearReadHandler(Callback handler)
   {
      // A null argument clears whatever is set. A mismatched handler leaves both handler and
      // interest untouched.
      if (handler == null || this.readHandler == handler || this.readHandler == null)
      {
         this.readHandler = null;
         updateInterest(this.interestOps & ~4);
      }
      else
      {
         Log2.log("Attempt to unset read handler " + handler + ", but current handler is " + this.readHandler, 5, "OSK1");
      }
   }

   public final void setWriteHandler(Callback2 handler)
   {
      if (isFinished())
         return;
      if (this.writeHandler != null && this.writeHandler != handler)
         Log2.log(this.writeHandler + " already interested in writing " + this + ". Discards in favor of " + handler, 5, "OSK1");
      this.writeHandler = handler;
      updateInterest(this.interestOps | 8);
   }

   public final void clearWriteHandler(Callback2 handler)
   {
      // Same rule as clearReadHandler, for bit 8.
      if (handler == null || this.writeHandler == handler || this.writeHandler == null)
      {
         this.writeHandler = null;
         updateInterest(this.interestOps & ~8);
      }
      else
      {
         Log2.log("Attempt to unset write handler " + handler + ", but current handler is " + this.writeHandler, 5, "OSK1");
      }
   }

   @Override
   public final SyncComponent provideHandler()
   {
      return this.component;
   }

   @Override
   public final String getReason()
   {
      return describeStatus();
   }

   @Override
   public final Object getPayload()
   {
      Object key = getStopKey();
      // Only a RunnableSpec stop key yields a payload. Anything else gives null.
      return key instanceof RunnableSpec ? ((RunnableSpec) key).getValue() : null;
   }

   @Override
   public final boolean isAlive()
   {
      return isSuccess();
   }

   @Override
   public final void onDone()
   {
      onEvent(StopReason.STOP_CALLED);
   }

   /**
    * Stops the channel.
    */
   public final void close()
   {
      onEvent(StopReason.STOP_CALLED);
   }

   public final boolean addLater(Runnable task)
   {
      return post(task);
   }

   @Override
   public String toString()
   {
      return super.toString() + (this.stage == null ? "" : " (" + this.stage + ")");
   }
}
