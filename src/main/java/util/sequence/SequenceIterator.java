/*
 * Iterator that pulls items from a suspended producer through a state machine. The states are: 0
 * not ready, 1 draining currentIterator, 2 a sub-iterator element ready, 3 nextValue ready, 4
 * done, and 5 producer running or failed. hasNext resumes outerSequence when nothing is ready;
 * resumeWith, called on producer completion, ends iteration or rethrows its failure.
 */
package util.sequence;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class SequenceIterator implements java.util.Iterator, Continuation<Unit>
{
  @Override
  public final boolean hasNext()
  {
    while (true)
    {
      switch (state)
      {
        case 1:
          java.util.Iterator iterator = currentIterator;
          Intrinsics.checkNotNull(iterator);
          if (iterator.hasNext())
          {
            state = 2;
            return true;
          }
          // Dropping the empty iterator before falling through lets state 0 resume the producer
          // for the next item.
          currentIterator = null;
          // current iterator exhausted: resume the producer like in state 0
        case 0:
          // State 5 stays if the resumed producer sets no new state, and the next loop pass then
          // throws "Iterator has failed."
          state = 5;
          Continuation<Unit> next = outerSequence;
          Intrinsics.checkNotNull(next);
          // The continuation is cleared before resuming, so it is used at most once.
          outerSequence = null;
          next.resumeWith(Unit.INSTANCE);
          break;
        case 2:
        case 3:
          return true;
        case 4:
          return false;
        default:
          throw stateError();
      }
    }
  }

  @Override
  public final Object next()
  {
    switch (state)
    {
      case 0:
      case 1:
        if (!hasNext())
        {
          throw new java.util.NoSuchElementException();
        }
        // hasNext returns true only in state 2 or 3, so this recursive call returns through one of
        // those branches.
        return next();
      case 2:
        // Back to state 1 so the next hasNext checks the same sub-iterator. With one element a
        // left, next returns a, then hasNext finds it empty and resumes the producer.
        state = 1;
        java.util.Iterator iterator = currentIterator;
        Intrinsics.checkNotNull(iterator);
        return iterator.next();
      case 3:
        state = 0;
        Object obj = nextValue;
        // Cleared so the returned value is not held after it is handed out.
        nextValue = null;
        return obj;
      default:
        throw stateError();
    }
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }

  /**
   * Completion callback from the producer: a Result.Failure carries a failure and is rethrown,
   * otherwise iteration ends.
   */
  @Override
  public final void resumeWith(Object result)
  {
    try
    {
      if (result instanceof Result.Failure)
      {
        // The failure is rethrown unchecked through sneakyThrow and propagates out of resumeWith.
        throw ((Result.Failure) result).exception;
      }
      state = 4;
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  @Override
  public final CoroutineContext getContext() {
    return EmptyCoroutineContext.INSTANCE;
  }

  public final RuntimeException stateError() {
    switch (state)
    {
      case 4:
        return new java.util.NoSuchElementException();
      case 5:
        return new IllegalStateException("Iterator has failed.");
    }
    return new IllegalStateException("Unexpected state of the iterator: " + state);
  }

  public Object nextValue;
  public java.util.Iterator currentIterator;
  public int state;
  public Continuation<Unit> outerSequence;

  /**
   * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared or
   * wrapped.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T)t;
  }
}
