FEQX
TABID= 1
NSUB 1 0.030
     OFFSET ELEVATION SUBS
       0.0      50.0    1
      10.0      40.0    1
      20.0      50.0    1
  	
CULVERT
TABID= 2
TYPE= abc
