package unnamed;

/**
 * Keeps the wrapped cause itself, because Exception here has no cause chaining of its own.
 */
public final class NestedException extends Exception {
	
	// We sometimes need to chain exceptions to propagate them in a hierarchical manner.
	private Throwable cause;
	
	public NestedException ( String description ) {
		
		super ( description );
	}
	
	public NestedException ( String description, Reader parser, Throwable cause ) {
		
		// We call the parent constructor to build the actual exception.
		super ( ( ( description == null ) ? "" : description + " " ) + ( ( parser == null ) ? "" : "(position:" + parser.getPositionDescription () + ") " ) + ( ( cause == null ) ? "" : "caused by: " + cause ) );
		this.cause = cause;
	}

	public final void printStackTrace () {
		
		// Redirect the stack trace from the original exception if one has been chained.
		if ( this.cause == null ) {
			
			super.printStackTrace ();
		}
		else {
			
			// Locking System.err keeps the header and the cause's trace together when several
			// threads print at once.
			synchronized ( System.err ) {
				
				System.err.println ( super.getMessage () + "; nested exception is:" );
				this.cause.printStackTrace ();
			}
		}
	}
}
