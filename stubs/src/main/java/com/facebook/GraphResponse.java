// Stand-in for the Facebook SDK's GraphResponse: the reply to a Graph request (its JSON goes to the callback).
package com.facebook;

public class GraphResponse {
}
