// Stand-in for the old ads SDK, which no registry serves: an ad that a listener is told about.
package com.google.ads;

public interface Ad {
}
