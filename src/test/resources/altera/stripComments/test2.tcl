# Comments next to braces and quotes are left alone.
proc greet {name} {
	# say hello
	return "hello $name # not a comment"
}
set x 5 ;# kept: it has {braces}
if {$x > 3} {
	puts [greet world]
} else {
	# never reached
	puts "small"
}
puts "x is $x"
