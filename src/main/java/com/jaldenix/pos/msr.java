package com.jaldenix.pos;

/**
 * Interprets status packets from the printer's card reader by the command suffix, ending in '^',
 * at the end of the buffer.
 */
public class msr    {
		static boolean MSRReadTest=false;
		static boolean DLTest=false;
		static boolean RCTest=false;
		
		static String buffer="";
		//Bluetooth Object, handed on by the screen that owns the printer link
		BluetoothChatService pChatService 	= 	null;
		boolean flagQRCodePrint = false;	

	public String  dataTRACK1 = "123456";
    public String  dataTRACK2 = null;
    
	public String readPacketFromPrinter(String buffer) {
		
    try{
	if(buffer.endsWith("R_PEN^"))               //check if the command is Return Read Card
	{
		dataTRACK1 = "PENDING";
        //Extract track 1 data from card data
		dataTRACK1 = readTrack(1, buffer);      //Calling readTrack() function to read Track 1 data
		dataTRACK2 = readTrack(2,buffer);      //Calling readTrack() function to read Track 2 data

        MSRReadTest 	= false;   //To stop Timer Thread for Read Card operation		
		// Clears only the parameter, so the value returned is empty. The static buffer field is
		// untouched.
		buffer = "";              // setting empty buffer for future use
	}else if(buffer.endsWith("MSRTMOT^")) //Check if the command is "TIMEOUT for MSR
	{
		
		byte[] buf = buffer.getBytes();
		pChatService.write(buf);
		buffer = "";
		MSRReadTest=false;    //To stop Timer Thread for Read Card operation
		
	}else if(buffer.endsWith("ICMODON^")) // check if the command is ICC(Smart card) detected
	{
		buffer = "";             // setting empty buffer for future use
	}else if(buffer.endsWith("ICMODOF^"))// check if the command is ICC(Smart card) removed
	{
		byte[] buf = buffer.getBytes();
		// Echoed back to the printer, but the buffer is returned unchanged.
		pChatService.write(buf);
	}else if(buffer.endsWith("TMOT^")) // check if the command is "TIMEOUT for ICC
	{		
		
		byte[] buf = buffer.getBytes();
		pChatService.write(buf);
		buffer = "";
		DLTest = false;    //To stop Timer Thread for Read ICC operation
		RCTest = false;    //To stop Timer Thread for Read Card operation
		dataTRACK1="TIMEOUT";
		
	}else
	{
		dataTRACK1="ELSE";
	}
    }catch(Exception e){}
	return buffer;
}

    /**
     * Track 1 starts at '%' and has at most 76 characters; track 2 starts at ';' and has at most
     * 37. A missing start sentinel gives "". Any other track number returns src unchanged.
     */
    public static String readTrack(int track, String src)
    {
        int index;
        String result = src;
        switch (track) {
            case 1:
                index = src.indexOf('%');
                result = index < 0 ? "" : src.substring(index, trackEnd(src, index, 76));
                break;
            case 2:
                index = src.indexOf(';');
                result = index < 0 ? "" : src.substring(index, trackEnd(src, index, 37));
                break;
            default:
                break;
        }
        return result;
    }

    // A track ends at its end sentinel '?', and is at most length characters long.
    private static int trackEnd(String src, int start, int length)
    {
        // Example: for src "ab;123?x" with start 2, '?' is at index 6, so end is 7, and min(2+37,
        // 7) = 7 gives ";123?".
        int end = src.indexOf('?', start) + 1;
        return Math.min(start + length, end > 0 ? end : src.length());
    }

}
