# Trailing whitespace after code and comments.   
set a 1   
	
set b 2	;# two	
   # indented comment  
puts "$a $b"  
